/* Stand-in for the UpdateAppUtils library (package feature, not served): the answer of its prompt. */
package feature;

public interface Callback {
    void callback(int position);
}
