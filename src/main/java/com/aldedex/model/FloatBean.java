package com.aldedex.model;

import java.util.List;

/**
 * The user centre's Facebook entries (floatlist): {"list":[{pic, url}]} in the order link, fans, share.
 */
public class FloatBean {

    private List<Item> list;

    public List<Item> getList() {
        return list;
    }

    public static class Item {
        private String pic;
        private String url;

        public String getPic() {
            return pic;
        }

        public String getUrl() {
            return url;
        }
    }
}
