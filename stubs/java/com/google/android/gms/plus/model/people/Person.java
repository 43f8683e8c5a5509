/*
 * Stand-in for Google+'s Person: a person with an id, a display name and an optional image URL.
 */
package com.google.android.gms.plus.model.people;

/**
 * Keeps only id, name and image; the library's Person has many more fields, such as getUrl.
 */
public final class Person
{
    public static final class Image
    {
        private final String url;

        Image(String url)
        {
            this.url = url;
        }

        public String getUrl()
        {
            return url;
        }

        public boolean hasUrl()
        {
            return url != null;
        }
    }

    private final String id;
    private final String name;
    private final Image image;

    public Person(String id, String name, String imageUrl)
    {
        this.id = id;
        this.name = name;
        this.image = imageUrl == null ? null : new Image(imageUrl);
    }

    public String getDisplayName()
    {
        return name;
    }

    public String getId()
    {
        return id;
    }

    public boolean hasImage()
    {
        return image != null;
    }

    public Image getImage()
    {
        return image;
    }
}
