/*
 * Shows place suggestions that follow what the user types. Each text change sends a suggestion
 * request for a fixed city through one SuggestionSearch instance, and the result listener replaces
 * the adapter's rows with the returned suggestions. Clearing the field empties the list without
 * sending a request. initialization must run before any typing, because it creates the adapter and
 * the search object that both listeners capture.
 */
package com.torlemex.mr.jlt.activity

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener
import com.baidu.mapapi.search.sug.SuggestionResult
import com.baidu.mapapi.search.sug.SuggestionSearch
import com.baidu.mapapi.search.sug.SuggestionSearchOption
import com.torlemex.mr.jlt.R
import com.torlemex.mr.jlt.adapter.RecyclerAdapter

class PositionActivity : BaseActivity() {
    lateinit var adapter: RecyclerAdapter
    lateinit var layoutManager: LinearLayoutManager

    override fun intiLayout(): Int {
        return R.layout.act_position_select
    }

    override fun initialization() {
        adapter = RecyclerAdapter(this, ArrayList<Any>())
        adapter.setTypeTag(42)
        layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // The layout manager must be set on the list before rows can be laid out; both calls look
        // up the same RecyclerView.
        findViewById<RecyclerView>(R.id.rv_position)!!.layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_position)!!.adapter = adapter

        // One search object is made per screen and captured by both listeners, so the reply to
        // every request arrives at the same callback.
        val mSuggestionSearch = SuggestionSearch.newInstance()
        mSuggestionSearch.setOnGetSuggestionResultListener(object : OnGetSuggestionResultListener {
            override fun onGetSuggestionResult(result: SuggestionResult?) {
                // Each reply replaces the list rather than appending to it: old suggestions are
                // cleared first.
                adapter.clearData()
                adapter.addListData(result!!.allSuggestions)
            }
        })

        findViewById<EditText>(R.id.et_position)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Reads the field's whole current text instead of using s, so each query is the
                // complete input, not just the changed part.
                val searchText = findViewById<EditText>(R.id.et_position)!!.text.toString()
                // Example: typing "a" sends one request for "a"; deleting it leaves an empty text,
                // which clears the list without a request.
                if (searchText.length > 0) {
                    mSuggestionSearch.requestSuggestion(
                        SuggestionSearchOption()
                            .city("北京")
                            .keyword(searchText)
                    )
                } else {
                    adapter.clearData()
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }
}
