// Stand-in for the weather client (not served): the result callback, called on the main thread.
package e.a.a.a;

public interface f {
    void a(d_2 info, e_2.a_2 status);
}
