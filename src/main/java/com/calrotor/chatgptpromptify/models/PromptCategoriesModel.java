/*
 * Plain mutable bean for one prompt category's name and description. Both fields start null and
 * are filled only through the setters.
 */
package com.calrotor.chatgptpromptify.models;

/**
 * One prompt category shown in the explore list.
 */
public class PromptCategoriesModel {
    private String promptCategoryName;
    /**
     * A single String despite the plural name, passed through the getter and setter as is.
     */
    private String promptCategoryDescriptions;

    public String getPromptCategoryName() {
        return promptCategoryName;
    }

    public void setPromptCategoryName(String promptCategoryName) {
        this.promptCategoryName = promptCategoryName;
    }

    public String getPromptCategoryDescriptions() {
        return promptCategoryDescriptions;
    }

    public void setPromptCategoryDescriptions(String promptCategoryDescriptions) {
        this.promptCategoryDescriptions = promptCategoryDescriptions;
    }
}
