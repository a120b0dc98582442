/*
 * Groups the content for a credit application screen: two lists of SliderItems and a video link
 * with its thumbnail link. All four fields are plain properties with no logic.
 */
package com.lorritro.models;

import java.util.List;

public class ApplyCreditScreenData {

    /**
     * Neither list is initialised, so callers must handle null before iterating. The setters store
     * the caller's list reference without copying it.
     */
    private List<SliderItems> customerFeedsList;
    private List<SliderItems> reasonsList;
    private String videoLink;
    private String videoThumbLink;

    public List<SliderItems> getCustomerFeedsList() {
        return customerFeedsList;
    }

    public List<SliderItems> getReasonsList() {
        return reasonsList;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public String getVideoThumbLink() {
        return videoThumbLink;
    }

    public void setCustomerFeedsList(List<SliderItems> customerFeedsList) {
        this.customerFeedsList = customerFeedsList;
    }

    public void setReasonsList(List<SliderItems> reasonsList) {
        this.reasonsList = reasonsList;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

    public void setVideoThumbLink(String videoThumbLink) {
        this.videoThumbLink = videoThumbLink;
    }
}
