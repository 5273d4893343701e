/*
 * Plain data holder for a panorama group's text fields and a list of image-set entries, filled
 * through setters and read back through matching getters. It has no logic, validation or defaults:
 * every field stays null until its setter runs. The nested entry type holds numbered image URLs,
 * small image URLs and names as separate flat fields rather than arrays, so callers reach each
 * slot through its own numbered accessor.
 */
package com.torlemex.mr.jlt.mode;

import java.util.List;

public class PanoramaGroupWorkDetails {
    private String  panoramaAdress;
    private String  panoramaDetaile;
    private String  panoramaNoun;
    /**
     * The title field and its accessors use the spelling panoramaTItle with a capital I, so any
     * rename has to change the field, both accessors and every caller together.
     */
    private String  panoramaTItle;
    private List<PanoramaImageArryBean> panoramaImageArry;

    public String getPanoramaTItle() {
        return panoramaTItle;
    }

    public void setPanoramaTItle(String panoramaTItle) {
        this.panoramaTItle = panoramaTItle;
    }

    public String getPanoramaAdress() {
        return panoramaAdress;
    }

    public void setPanoramaAdress(String panoramaAdress) {
        this.panoramaAdress = panoramaAdress;
    }

    public String getPanoramaDetaile() {
        return panoramaDetaile;
    }

    public void setPanoramaDetaile(String panoramaDetaile) {
        this.panoramaDetaile = panoramaDetaile;
    }

    public String getPanoramaNoun() {
        return panoramaNoun;
    }

    public void setPanoramaNoun(String panoramaNoun) {
        this.panoramaNoun = panoramaNoun;
    }

    /**
     * Returns the stored list reference itself, so a caller that changes the returned list changes
     * what this object holds; null if the setter was never called.
     */
    public List<PanoramaImageArryBean> getPanoramaImageArry() {
        return panoramaImageArry;
    }

    /**
     * Keeps the caller's list reference as given, so later changes the caller makes to that list
     * are seen here too.
     */
    public void setPanoramaImageArry(List<PanoramaImageArryBean> panoramaImageArry) {
        this.panoramaImageArry = panoramaImageArry;
    }

    /**
     * One entry of the image list: seven full-size URL slots numbered 0 to 6, seven small URL
     * slots numbered 0 to 6, six name slots numbered 0 to 5, and one selection value. It is
     * static, so it can be created without an enclosing PanoramaGroupWorkDetails.
     */
    public static class PanoramaImageArryBean  {


        /**
         * The shared number suffix is the only thing linking imageUrlN, imageUrlSmallN and
         * imageNameN; nothing in this class checks that a slot's URL, small URL and name are all
         * set or belong together.
         */
        private String imageUrl0;
        private String imageUrl1;
        private String imageUrl2;
        private String imageUrl3;
        private String imageUrl4;
        private String imageUrl5;
        private String imageUrl6;
        private String imageName1;
        private String imageName2;
        private String imageName3;
        private String imageName4;
        private String imageName5;
        private String imageName0;
        /**
         * Held as a String rather than a number, so any parsing or range check on the selected
         * index has to happen in the code that reads it.
         */
        private String indexSelect;
        /**
         * Small-URL slots run from 0 to 6, matching the numbering of the full-size URL slots
         * above.
         */
        private String imageUrlSmall0;
        private String imageUrlSmall1;
        private String imageUrlSmall2;
        private String imageUrlSmall3;
        private String imageUrlSmall4;
        private String imageUrlSmall5;
        private String imageUrlSmall6;

        /**
         * The name accessors come first and in the order 1 to 5 then 0, which differs from the
         * field order; the pairing is by name, so the order has no effect.
         */
        public String getImageName1() {
            return imageName1;
        }

        public void setImageName1(String imageName1) {
            this.imageName1 = imageName1;
        }

        public String getImageName2() {
            return imageName2;
        }

        public void setImageName2(String imageName2) {
            this.imageName2 = imageName2;
        }

        public String getImageName3() {
            return imageName3;
        }

        public void setImageName3(String imageName3) {
            this.imageName3 = imageName3;
        }

        public String getImageName4() {
            return imageName4;
        }

        public void setImageName4(String imageName4) {
            this.imageName4 = imageName4;
        }

        public String getImageName5() {
            return imageName5;
        }

        public void setImageName5(String imageName5) {
            this.imageName5 = imageName5;
        }

        public String getImageName0() {
            return imageName0;
        }

        public void setImageName0(String imageName0) {
            this.imageName0 = imageName0;
        }

        public String getIndexSelect() {
            return indexSelect;
        }

        public void setIndexSelect(String indexSelect) {
            this.indexSelect = indexSelect;
        }

        /**
         * From here each full-size URL accessor pair is followed by the small URL pair with the
         * same number, up to slot 6.
         */
        public String getImageUrl0() {
            return imageUrl0;
        }

        public void setImageUrl0(String imageUrl0) {
            this.imageUrl0 = imageUrl0;
        }



        public String getImageUrlSmall0() {
            return imageUrlSmall0;
        }

        public void setImageUrlSmall0(String imageUrlSmall0) {
            this.imageUrlSmall0 = imageUrlSmall0;
        }

        public String getImageUrl1() {
            return imageUrl1;
        }

        public void setImageUrl1(String imageUrl1) {
            this.imageUrl1 = imageUrl1;
        }



        public String getImageUrlSmall1() {
            return imageUrlSmall1;
        }

        public void setImageUrlSmall1(String imageUrlSmall1) {
            this.imageUrlSmall1 = imageUrlSmall1;
        }

        public String getImageUrl2() {
            return imageUrl2;
        }

        public void setImageUrl2(String imageUrl2) {
            this.imageUrl2 = imageUrl2;
        }



        public String getImageUrlSmall2() {
            return imageUrlSmall2;
        }

        public void setImageUrlSmall2(String imageUrlSmall2) {
            this.imageUrlSmall2 = imageUrlSmall2;
        }

        public String getImageUrl3() {
            return imageUrl3;
        }

        public void setImageUrl3(String imageUrl3) {
            this.imageUrl3 = imageUrl3;
        }



        public String getImageUrlSmall3() {
            return imageUrlSmall3;
        }

        public void setImageUrlSmall3(String imageUrlSmall3) {
            this.imageUrlSmall3 = imageUrlSmall3;
        }

        public String getImageUrl4() {
            return imageUrl4;
        }

        public void setImageUrl4(String imageUrl4) {
            this.imageUrl4 = imageUrl4;
        }



        public String getImageUrlSmall4() {
            return imageUrlSmall4;
        }

        public void setImageUrlSmall4(String imageUrlSmall4) {
            this.imageUrlSmall4 = imageUrlSmall4;
        }

        public String getImageUrl5() {
            return imageUrl5;
        }

        public void setImageUrl5(String imageUrl5) {
            this.imageUrl5 = imageUrl5;
        }



        public String getImageUrlSmall5() {
            return imageUrlSmall5;
        }

        public void setImageUrlSmall5(String imageUrlSmall5) {
            this.imageUrlSmall5 = imageUrlSmall5;
        }

        public String getImageUrl6() {
            return imageUrl6;
        }

        public void setImageUrl6(String imageUrl6) {
            this.imageUrl6 = imageUrl6;
        }



        public String getImageUrlSmall6() {
            return imageUrlSmall6;
        }

        public void setImageUrlSmall6(String imageUrlSmall6) {
            this.imageUrlSmall6 = imageUrlSmall6;
        }


    }

}
