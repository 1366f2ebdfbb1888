package com.milavan.wireless.im.message.creator;

/**
 * A template notification; templateId is a TemplateMsgType text.
 */
public class TemplateMessageContent implements MessageContent {

    private String templateId;
    private String router;
    private String title;
    private String description;
    private String imageUrl;

    public TemplateMessageContent() {}

    public TemplateMessageContent(String description) {
        this.description = description;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getRouter() {
        return router;
    }

    public void setRouter(String router) {
        this.router = router;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
