package com.e.expertmatka.Model;

/**
 * One sector of the lucky wheel: the text drawn in it and its colour.
 */
public class LuckyItem {
    /**
     * Drawn near the rim of the sector. A null value leaves the sector blank.
     */
    public String topText;
    public int color;

    public LuckyItem() {
    }
}
