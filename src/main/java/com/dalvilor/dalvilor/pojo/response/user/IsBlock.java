/*
 * Holds a block value and a recommendedBy list of untyped objects; block is a Boolean, so it can
 * be null as well as true or false, and the list starts as null.
 */
package com.dalvilor.dalvilor.pojo.response.user;

import java.util.List;

public class IsBlock {

    private Boolean block;
    private List<Object> recommendedBy = null;

    public List<Object> getRecommendedBy() {
        return recommendedBy;
    }

    public void setRecommendedBy(List<Object> recommendedBy) {
        this.recommendedBy = recommendedBy;
    }

    public Boolean getBlock() {
        return block;
    }

    public void setBlock(Boolean block) {
        this.block = block;
    }
}
