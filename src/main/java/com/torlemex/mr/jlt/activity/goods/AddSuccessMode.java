/*
 * Gson shape of the cart: product lines plus total lines, all as strings. It is Serializable,
 * nested beans included, so it can travel in Intent extras.
 */
package com.torlemex.mr.jlt.activity.goods;

import java.io.Serializable;
import java.util.List;

/** The cart: CARLIST returns products and totals at the top level, with no envelope. */
public class AddSuccessMode implements Serializable {
    private List<ProductsBean> products;
    private List<TotalsBean> totals; // totals.get(1).text is the cart total, e.g. "¥1,234.00"

    public List<ProductsBean> getProducts() {
        return products;
    }

    public List<TotalsBean> getTotals() {
        return totals;
    }

    /**
     * One cart line. Quantity is a string that CartRecyclerAdapter parses with Integer.parseInt.
     */
    public static class ProductsBean implements Serializable {
        private String cart_id;
        private String product_id;
        private String name;
        private String image;
        private String price;
        private String special;
        private String quantity;
        private String revicePrice; // delivery fee

        public String getCart_id() {
            return cart_id;
        }

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getSpecial() {
            return special;
        }

        public String getQuantity() {
            return quantity;
        }

        /**
         * CartRecyclerAdapter writes each changed count back here, so reloading the list keeps it.
         */
        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public String getRevicePrice() {
            return revicePrice;
        }
    }

    /**
     * One total line; only its display text is kept.
     */
    public static class TotalsBean implements Serializable {
        private String text;

        public String getText() {
            return text;
        }
    }
}
