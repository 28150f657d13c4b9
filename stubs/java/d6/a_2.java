// Stand-in for Fresco DraweeController (obfuscated name): loads an image into the drawee view it is attached to.
package d6;

import e6.c_2;

public interface a_2 {
    void onAttach(c_2 view);

    void onDetach();
}
