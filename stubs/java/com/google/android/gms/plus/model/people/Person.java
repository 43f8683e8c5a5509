/*
 * Stand-in for Google+'s Person: n() is getDisplayName, p() getId, s() hasImage, q() getImage;
 * Image: f() getUrl, g() hasUrl.
 */
package com.google.android.gms.plus.model.people;

public final class Person
{
    public static final class Image
    {
        private final String url;

        Image(String url)
        {
            this.url = url;
        }

        public String f()
        {
            return url;
        }

        public boolean g()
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

    public String n()
    {
        return name;
    }

    public String p()
    {
        return id;
    }

    public boolean s()
    {
        return image != null;
    }

    public Image q()
    {
        return image;
    }
}
