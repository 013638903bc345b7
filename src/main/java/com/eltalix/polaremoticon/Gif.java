/*
 * Immutable holder pairing a display name with two drawable resource ids, a regular one and a
 * white one.
 */
package com.eltalix.polaremoticon;

public class Gif {

    private String name;
    private int drawable;
    /**
     * Read by the share handler as a raw resource.
     */
    private int drawable_white;

    public Gif(String name, int drawable, int drawable_white)
    {
        this.name = name;
        this.drawable = drawable;
        this.drawable_white = drawable_white;
    }

    public String getName() {
        return name;
    }

    public int getDrawable() {
        return drawable;
    }

    public int getDrawableWhite() {
        return drawable_white;
    }

}
