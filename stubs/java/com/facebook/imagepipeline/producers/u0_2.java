// Stand-in for Fresco's obfuscated consumer type a producer listener is told about.
package com.facebook.imagepipeline.producers;

public interface u0_2 {
}
