/*
 * Holds one quiz question, filled from a QuestionMessage by fromQuestionMessage. options keeps the
 * list read by getReceiverOption, while shuffle holds the reordered list read by
 * getQuestionOption. translateShuffleIndexToOptionsIndex maps a shuffled position back to an
 * options index, and it does the same for map coordinate pairs.
 */
package com.google.android.apps.bigwebquiz.app.models;

import com.google.android.apps.bigwebquiz.app.messages.QuestionMessage;

import java.util.ArrayList;
import java.util.List;

public class QuestionModel {
    private QuestionType questionType;
    private String questionText;
    private String questionId;
    private List<String> options = new ArrayList<>();
    private List<String> shuffle = new ArrayList<>();
    private List<String> order = new ArrayList<>();
    private double answer = 0;
    private double min = 0;
    private double max = 0;
    /**
     * Stays null unless filled from a message. Map lookups in translateShuffleIndexToOptionsIndex
     * read both coordinate lists.
     */
    public ArrayList<QuestionMessage.CoordinatePair> coordinatePairs = null;
    public ArrayList<QuestionMessage.CoordinatePair> shuffledCoordinatePairs= null;
    public int viewport = -1;

    public String getQuestionText() { return questionText; }
    public void setQuestionText(String questionText) { this.questionText = questionText; }

    public String getQuestionId() {
        return questionId;
    }
    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public QuestionType getQuestionType() {
        return questionType;
    }
    public void setQuestionType(QuestionType questionType) {
        this.questionType = questionType;
    }

    public void setOptions(List<String> options) { this.options = options; }
    public void setShuffle(List<String> shuffle) { this.shuffle = shuffle; }
    public void setOrder(List<String> order) { this.order = order; }
    public void setAnswer(double answer) { this.answer = answer; }

    public double getMin() { return this.min; }
    public double getMax() { return this.max; }
    public String getQuestionOption(int index) { return shuffle.get(index); }
    public String getOrderOption(int index) { return order.get(index); }
    /**
     * An index of -1 returns an empty string instead of throwing, so callers can pass -1 to mean
     * none.
     */
    public String getReceiverOption(int index) {
        if(index == -1)
            return "";

        return options.get(index);
    }

    /**
     * Looks up the shuffled item by value in the unshuffled list. For example, with options [A, B,
     * C], shuffle [C, A, B] and index 0, the item is C, found at index 1. indexOf uses equals, so
     * duplicates map to the first match and an absent item gives -1. Order and Answer questions
     * always return -1.
     */
    public int translateShuffleIndexToOptionsIndex(int index) {
        if(questionType == QuestionType.MultipleChoice)
            return options.indexOf(shuffle.get(index));
        else if(questionType == QuestionType.Map)
            return coordinatePairs.indexOf(shuffledCoordinatePairs.get(index));
        else
            return -1;
    }

    /**
     * The lists are assigned by reference, not copied, so the model and the message share them.
     * fromOrdinal throws when questionType is outside 0–3.
     */
    public static QuestionModel fromQuestionMessage(QuestionMessage message) {
        QuestionModel model = new QuestionModel();
        model.questionText = message.questionText;
        model.questionId = message.questionId;
        model.questionType = QuestionType.fromOrdinal(message.questionType);
        model.options = message.options;
        model.shuffle = message.shuffled;
        model.order = message.order;
        model.answer = message.answer;
        model.min = message.min;
        model.max = message.max;
        model.coordinatePairs = message.coordinatePairs;
        model.shuffledCoordinatePairs = message.shuffledCoordinatePairs;
        model.viewport = message.viewport;
        return model;
    }

    /**
     * Map questions always report 4 choices, without looking at coordinatePairs. Answer reports 1.
     * A null type matches no branch and returns -1.
     */
    public int getNumberOfChoices() {
        if (questionType == QuestionType.MultipleChoice) {
            return options.size();
        } else if (questionType == QuestionType.Order) {
            return order.size();
        } else if (questionType == QuestionType.Answer) {
            return 1;
        } else if (questionType == QuestionType.Map) {
            return 4;
        }
        return -1;
    }
}
