/*
 * Builds a random id by drawing each of its 20 characters independently and uniformly from the
 * 62-character alphabet, using one shared SecureRandom.
 */
package com.calrotor.chatgptpromptify.utilities;

import java.security.SecureRandom;

/**
 * Generates document ids in the same form as Firestore's automatic ones: 20 alphanumeric
 * characters.
 */
public class RandomStringGenerator {
    private static final String ALPHANUMERIC =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final int ID_LENGTH = 20;
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String generateString() {
        StringBuilder builder = new StringBuilder(ID_LENGTH);
        for (int i = 0; i < ID_LENGTH; i++) {
            // nextInt(62) gives 0 to 61, each a valid charAt index; for example 0 picks 'A' and 61
            // picks '9'.
            builder.append(ALPHANUMERIC.charAt(RANDOM.nextInt(ALPHANUMERIC.length())));
        }
        return builder.toString();
    }
}
