package com.torlemex.mr.jlt.tagview.module

/** A tag on an image: its position as fractions of the image size, and its text. */
class TagGroupModel {
    /**
     * 0 to 1 across the view; TagImageView keeps labels inside the bounds.
     */
    var percentX = 0f
    var percentY = 0f
    val tag = Tag()

    class Tag {
        var direction = 0
        var link = ""
        var name = ""
    }
}
