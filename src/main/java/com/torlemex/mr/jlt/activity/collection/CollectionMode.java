/*
 * Holds one favourite product's id, name, image, price and total, all as strings. Only product_id
 * has a getter; the other fields are written here and read back only by serialization.
 */
package com.torlemex.mr.jlt.activity.collection;

/** A local favourite, kept as Gson JSON by CollectionManager. */
public class CollectionMode {
    private String product_id;
    private String name;
    private String image;
    private String price;
    private String total;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
