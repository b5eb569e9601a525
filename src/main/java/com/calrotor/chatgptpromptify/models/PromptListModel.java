/*
 * Plain mutable holder for one prompt's id, category, description and display date, all Strings
 * that start null until set. PromptListAdapter reads the description and date to fill a card, and
 * passes all four as intent extras when the card is tapped.
 */
package com.calrotor.chatgptpromptify.models;

/**
 * One prompt in a category's prompt list. promptCreatedDate holds the display text (a "time ago"
 * string), not the stored timestamp.
 */
public class PromptListModel {
    /**
     * Also the value logged with the item-click analytics event.
     */
    private String promptID;
    private String promptCategory;
    private String promptDescription;
    private String promptCreatedDate;

    public String getPromptID() {
        return promptID;
    }

    public void setPromptID(String promptID) {
        this.promptID = promptID;
    }

    public String getPromptCategory() {
        return promptCategory;
    }

    public void setPromptCategory(String promptCategory) {
        this.promptCategory = promptCategory;
    }

    public String getPromptDescription() {
        return promptDescription;
    }

    public void setPromptDescription(String promptDescription) {
        this.promptDescription = promptDescription;
    }

    public String getPromptCreatedDate() {
        return promptCreatedDate;
    }

    public void setPromptCreatedDate(String promptCreatedDate) {
        this.promptCreatedDate = promptCreatedDate;
    }
}
