/*
 * Callback passing one RefundCaseBean from the dialog package to its implementer.
 */
package com.torlemex.mr.jlt.inter

import com.torlemex.mr.jlt.dialog.RefundCaseBean

interface RefundCaseListener {
    fun refundCaseCallback(bean: RefundCaseBean)
}
