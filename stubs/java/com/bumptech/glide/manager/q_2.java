// Stand-in for Fresco ImageDecodeOptionsBuilder (obfuscated name, homed under glide by the tree).
package com.bumptech.glide.manager;

public class q_2 {
    /** Decode a still image even from an animated source. */
    public boolean c;
}
