// Stand-in for Media3's obfuscated VideoFrameProcessingException.
package z0;

public class g1_2 extends Exception {
}
