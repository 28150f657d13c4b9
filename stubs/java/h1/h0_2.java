// Stand-in for Media3's obfuscated GlShaderProgram.ErrorListener: told of a frame-processing error.
package h1;

public interface h0_2 {
    void a(z0.g1_2 error);
}
