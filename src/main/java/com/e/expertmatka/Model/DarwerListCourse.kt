/*
 * Not a data class, so equality is by identity; it groups a name, four label-image-id triples, two
 * color ids and a TimeInterpolator.
 */
package com.e.expertmatka.Model

import android.animation.TimeInterpolator

class DarwerListCourse(
    val name: String,
    val s1: String, val img1: Int, val id1: String,
    val s2: String, val img2: Int, val id2: String,
    val s3: String, val img3: Int, val id3: String,
    val s4: String, val img4: Int, val id4: String,


    val colorId1: Int, val colorId2: Int,
    val interpolator: TimeInterpolator
) {
}
