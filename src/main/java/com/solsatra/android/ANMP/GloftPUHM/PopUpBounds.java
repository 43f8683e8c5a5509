/*
 * Holds the popup's left and top padding plus its width and height. The controller pads its
 * container by the first two, sizes the WebView by the last two, and passes the size in the page
 * URL.
 */
package com.solsatra.android.ANMP.GloftPUHM;

class PopUpBounds
{
	final PopUpWebViewController owner;
	
    public int paddingLeft,  paddingTop, width, height;
    
    public PopUpBounds(PopUpWebViewController owner, int x, int y, int w, int h)
    {
    	this.owner = owner;
    	
    	this.paddingLeft = x;
        this.paddingTop = y;
        this.width = w;
        this.height = h;
    }
}
