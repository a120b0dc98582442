/*
 * Holds one help entry tied to a screen: its title, content type, text, video and support links,
 * and a usefulness flag. It extends RequestDTO and has only plain getters and setters, with no
 * logic of its own.
 */
package com.lorritro.models;

/**
 * contentId and isUseful are boxed so they can be null when unset, while mobileContentScreenId is
 * a primitive that defaults to 0. getUseful and setUseful read and write the isUseful flag.
 */
public class MobileSupportDTO extends RequestDTO { private String  screenTitle,
 videoLink, youTubeAPIDeveloperKey, contentType, supportLink, content; private Long
 contentId; private long mobileContentScreenId; private Boolean  isUseful; public
 MobileSupportDTO() {  } public String getContent() { return content; } public Long
 getContentId() { return contentId; } public String getContentType() { return
 contentType; } public long getMobileContentScreenId() { return
 mobileContentScreenId; } public String getScreenTitle() { return screenTitle; } public
 String getSupportLink() { return supportLink; } public Boolean getUseful() { return
 isUseful; } public String getVideoLink() { return videoLink; } public String
 getYouTubeAPIDeveloperKey() { return youTubeAPIDeveloperKey; } public void
 setContent(String content) { this.content = content; } public void setContentId(Long
 contentId) { this.contentId = contentId; } public void setContentType(String
 contentType) { this.contentType = contentType; } public void setMobileContentScreenId(long
 mobileContentScreenId) { this.mobileContentScreenId = mobileContentScreenId; } public void
 setScreenTitle(String screenTitle) { this.screenTitle = screenTitle; } public void
 setSupportLink(String supportLink) { this.supportLink = supportLink; } public void
 setUseful(Boolean useful) { isUseful = useful; } public void setVideoLink(String videoLink) {
 this.videoLink = videoLink; } public void setYouTubeAPIDeveloperKey(String
 youTubeAPIDeveloperKey) { this.youTubeAPIDeveloperKey = youTubeAPIDeveloperKey; }
 }
