// Stands in for the Once library's CountChecker (jonathanfinerty.once).
// Small local replacement: a test on how many times a tag was marked done.
package jonathanfinerty.once;

public interface CountChecker {
    boolean check(int count);
}
