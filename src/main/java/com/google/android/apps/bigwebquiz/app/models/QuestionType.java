/*
 * Question kinds, decoded from an integer by ordinal, so reordering the constants changes that
 * mapping.
 */
package com.google.android.apps.bigwebquiz.app.models;

public enum QuestionType {
    MultipleChoice,
    Order,
    Answer,
    Map;

    private static QuestionType[] allValues = values();
    public static QuestionType fromOrdinal(int n) {return allValues[n];}
}
