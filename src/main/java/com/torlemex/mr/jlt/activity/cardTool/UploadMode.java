/*
 * Holds a response made of a string code, a message and one DataBean with business-card details.
 * Every method is a plain getter or setter over a private field with no checks, so unset strings
 * read as null and the id reads as 0.
 */
package com.torlemex.mr.jlt.activity.cardTool;

public class UploadMode {

    /**
     * Stored as text, so a check against 0 needs a string comparison, unlike the code in
     * VideoPageActivity's response, which is compared with ==.
     */
    private String code;
    private String msg;
    /**
     * A single nested record, not a list; null until set.
     */
    private DataBean data;

    /**
     * Returns the code exactly as stored, with no parsing or trimming.
     */
    public String getCode() {
        return code;
    }

    /**
     * Accepts any string, including null or empty.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Replaces the whole DataBean reference; the previous one is not merged.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Card record: address, telephone and name fields, url, logo and video strings, twenty
     * numbered image slots, the card id and a QR code string.
     */
    public static class DataBean {

        private String address;
        private String telephone;
        /**
         * Plain strings with no checks; each reads as null until its setter runs.
         */
        private String firstname;
        private String url;
        private String logo;
        private String video;
        /**
         * Twenty separate slots rather than an array, so code that walks them must call each
         * numbered getter in turn; a slot left unset stays null.
         */
        private String card_images1;
        private String card_images2;
        private String card_images3;
        private String card_images4;
        private String card_images5;
        private String card_images6;
        private String card_images7;
        private String card_images8;
        private String card_images9;
        private String card_images10;
        private String card_images11;
        private String card_images12;
        private String card_images13;
        private String card_images14;
        private String card_images15;
        private String card_images16;
        private String card_images17;
        private String card_images18;
        private String card_images19;
        private String card_images20;
        /**
         * The only primitive field; it reads as 0 when never set, which can't be told apart from a
         * real id of 0.
         */
        private int businesscard_id;
        private String qrcode_url;

        public String getAddress() {
            return address;
        }

        /**
         * No format check is applied to the address.
         */
        public void setAddress(String address) {
            this.address = address;
        }

        public String getTelephone() {
            return telephone;
        }

        /**
         * Stores the telephone text as given; digits are not validated.
         */
        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getFirstname() {
            return firstname;
        }

        public void setFirstname(String firstname) {
            this.firstname = firstname;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Stores the url string as given; nothing checks that it is well formed.
         */
        public void setUrl(String url) {
            this.url = url;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getVideo() {
            return video;
        }

        /**
         * Same plain assignment as the other setters; video is independent of the image slots.
         */
        public void setVideo(String video) {
            this.video = video;
        }

        /**
         * Slot 1 is the lowest index; numbering runs 1 to 20 with no slot 0.
         */
        public String getCard_images1() {
            return card_images1;
        }

        /**
         * Setting one slot leaves every other slot unchanged.
         */
        public void setCard_images1(String card_images1) {
            this.card_images1 = card_images1;
        }

        public String getCard_images2() {
            return card_images2;
        }

        public void setCard_images2(String card_images2) {
            this.card_images2 = card_images2;
        }

        public String getCard_images3() {
            return card_images3;
        }

        public void setCard_images3(String card_images3) {
            this.card_images3 = card_images3;
        }

        public String getCard_images4() {
            return card_images4;
        }

        public void setCard_images4(String card_images4) {
            this.card_images4 = card_images4;
        }

        public String getCard_images5() {
            return card_images5;
        }

        /**
         * Slots are independent, so a gap such as slot 5 set while slot 4 is null is allowed.
         */
        public void setCard_images5(String card_images5) {
            this.card_images5 = card_images5;
        }

        public String getCard_images6() {
            return card_images6;
        }

        public void setCard_images6(String card_images6) {
            this.card_images6 = card_images6;
        }

        public String getCard_images7() {
            return card_images7;
        }

        public void setCard_images7(String card_images7) {
            this.card_images7 = card_images7;
        }

        public String getCard_images8() {
            return card_images8;
        }

        public void setCard_images8(String card_images8) {
            this.card_images8 = card_images8;
        }

        public String getCard_images9() {
            return card_images9;
        }

        public void setCard_images9(String card_images9) {
            this.card_images9 = card_images9;
        }

        /**
         * Slots 10 and up follow the same pattern with two-digit suffixes.
         */
        public String getCard_images10() {
            return card_images10;
        }

        public void setCard_images10(String card_images10) {
            this.card_images10 = card_images10;
        }

        public String getCard_images11() {
            return card_images11;
        }

        public void setCard_images11(String card_images11) {
            this.card_images11 = card_images11;
        }

        public String getCard_images12() {
            return card_images12;
        }

        public void setCard_images12(String card_images12) {
            this.card_images12 = card_images12;
        }

        public String getCard_images13() {
            return card_images13;
        }

        public void setCard_images13(String card_images13) {
            this.card_images13 = card_images13;
        }

        public String getCard_images14() {
            return card_images14;
        }

        public void setCard_images14(String card_images14) {
            this.card_images14 = card_images14;
        }

        public String getCard_images15() {
            return card_images15;
        }

        public void setCard_images15(String card_images15) {
            this.card_images15 = card_images15;
        }

        public String getCard_images16() {
            return card_images16;
        }

        public void setCard_images16(String card_images16) {
            this.card_images16 = card_images16;
        }

        public String getCard_images17() {
            return card_images17;
        }

        public void setCard_images17(String card_images17) {
            this.card_images17 = card_images17;
        }

        public String getCard_images18() {
            return card_images18;
        }

        public void setCard_images18(String card_images18) {
            this.card_images18 = card_images18;
        }

        public String getCard_images19() {
            return card_images19;
        }

        public void setCard_images19(String card_images19) {
            this.card_images19 = card_images19;
        }

        /**
         * Slot 20 is the last; there is no field for a twenty-first image.
         */
        public String getCard_images20() {
            return card_images20;
        }

        public void setCard_images20(String card_images20) {
            this.card_images20 = card_images20;
        }

        public int getBusinesscard_id() {
            return businesscard_id;
        }

        /**
         * Overwrites the id with no range check; negative values are kept as given.
         */
        public void setBusinesscard_id(int businesscard_id) {
            this.businesscard_id = businesscard_id;
        }

        public String getQrcode_url() {
            return qrcode_url;
        }

        /**
         * Stores the QR code string as given.
         */
        public void setQrcode_url(String qrcode_url) {
            this.qrcode_url = qrcode_url;
        }
    }
}
