/*
 * Nests two data types: ImageTagLists holds nine TagDetailBean lists under backticked keys 0
 * through 8, and TagDetailBean carries a direction, x and y proportions and a title.
 */
package com.torlemex.mr.jlt.mode

class TagInfoBean {
    data class ImageTagLists(
        val `0`: List<TagDetailBean>,
        val `1`: List<TagDetailBean>,
        val `2`: List<TagDetailBean>,
        val `3`: List<TagDetailBean>,
        val `4`: List<TagDetailBean>,
        val `5`: List<TagDetailBean>,
        val `6`: List<TagDetailBean>,
        val `7`: List<TagDetailBean>,
        val `8`: List<TagDetailBean>
    ) {
        /**
         * The printed label reads TagInfoBean, not ImageTagLists.
         */
        override fun toString(): String =
            "TagInfoBean(0=${`0`}, 1=${`1`}, 2=${`2`}, 3=${`3`}, 4=${`4`}, 5=${`5`}, 6=${`6`}, 7=${`7`}, 8=${`8`})"
    }

    data class TagDetailBean(
        val direction: Int,
        val idIndext: String,
        val proportionx: Double,
        val proportiony: Double,
        val title: String
    )
}
