// Stands in for the Once library's Amount (jonathanfinerty.once).
// Small local replacement: the two count checks the app uses.
package jonathanfinerty.once;

public class Amount {
    private Amount() {
    }

    public static CountChecker exactly(final int numberOfTimes) {
        return count -> count == numberOfTimes;
    }

    public static CountChecker moreThan(final int numberOfTimes) {
        return count -> count > numberOfTimes;
    }
}
