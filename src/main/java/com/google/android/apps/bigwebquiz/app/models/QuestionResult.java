/*
 * Outcome of one question: answered correctly, answered incorrectly, or not answered.
 */
package com.google.android.apps.bigwebquiz.app.models;

public enum QuestionResult {
    AnsweredCorrectly,
    AnsweredIncorrectly,
    NoAnswer
}
