// Stand-in for Fresco's obfuscated producer type a producer listener is told about.
package com.facebook.imagepipeline.producers;

public interface y0_2 {
}
