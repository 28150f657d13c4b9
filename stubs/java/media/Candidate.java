// Stand-in for the candidate type a resolver filter (homed in media by the tree) is asked about.
package media;

public class Candidate {
}
