// Stand-in for an ads SDK class: no ad is ever served. Callback wrapper.
package cm;

public class b_2 {
    public static b_2 a(Object callback) {
        return new b_2();
    }
}
