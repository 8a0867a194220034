// Stand-in for Play billing: a billing result, a its response code and b its debug message.
package u0;

public final class e_2 {
    public int a;
    public String b;
}
