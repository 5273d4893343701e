/*
 * Holds an order list: a String status code, a message and orders. Each order has ids, a status id
 * and status text, the buyer's name and phone, a total string, ints for shipping method and
 * group-buy, and one product with price, special price, quantity and store. The empty Results
 * class carries no data.
 */
package com.torlemex.mr.jlt.mode;

import java.util.List;

// OrderList response: code "0" ok, "1" no orders (msg shown)
public class OrderListMode {
    private String code;
    private String msg;
    private List<OrdersBean> orders;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<OrdersBean> getOrders() {
        return orders;
    }

    public static class OrdersBean {
        private String order_id;
        private String order_product_id;
        /**
         * An int, unlike the order ids, so status checks compare numbers while ids compare as
         * text.
         */
        private int order_status_id;
        private String name;
        private String telephone;
        /**
         * The order total as text; parse it before any arithmetic.
         */
        private String total;
        private String status;
        /**
         * Primitive int, so an order without this value reads as 0 and cannot be told apart from a
         * real 0.
         */
        private int shippings_method;
        /**
         * Also reads as 0 when absent.
         */
        private int group_buy;
        /**
         * A single product per order entry, not a list; order_product_id identifies that line.
         */
        private ProductBean product;

        public String getOrder_id() {
            return order_id;
        }

        public String getOrder_product_id() {
            return order_product_id;
        }

        public int getOrder_status_id() {
            return order_status_id;
        }

        public String getName() {
            return name;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getTotal() {
            return total;
        }

        public String getStatus() {
            return status;
        }

        public int getShippings_method() {
            return shippings_method;
        }

        public int getGroup_buy() {
            return group_buy;
        }

        public ProductBean getProduct() {
            return product;
        }

        public static class ProductBean {
            private String product_id;
            private String name;
            private String image;
            private String price;
            private String special;
            /**
             * Quantity is a string; parse it before multiplying by the price.
             */
            private String quantity;
            private String store_id;
            private String store_name;

            public String getProduct_id() {
                return product_id;
            }

            public String getName() {
                return name;
            }

            public String getImage() {
                return image;
            }

            public String getPrice() {
                return price;
            }

            public String getSpecial() {
                return special;
            }

            public String getQuantity() {
                return quantity;
            }

            public String getStore_id() {
                return store_id;
            }

            public String getStore_name() {
                return store_name;
            }
        }
    }

    // Only held by RecyclerAdapter (setResultList / OnClick), never read
    public static class Results {
    }
}
