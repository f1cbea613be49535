/*
 * Runs a debounced user search from a text box. Each edit cancels the pending timer and schedules
 * a new one, and once 750 ms pass without edits the trimmed text is searched on the timer's
 * thread. Results go into a UserListAdapter, and the screen switches between the search prompt, a
 * spinner, the result list and a not-found label. The timer thread can't touch views, so each
 * visibility change is wrapped in a Completable subscribed on the Android main thread.
 * App.lastSearch is shared state that lets a repeated query be skipped.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import com.github.ybq.android.spinkit.SpinKitView
import com.gallerel.app.App
import com.gallerel.app.R
import com.gallerel.app.activities.MainActivity
import com.gallerel.app.common.GallerelTextView

import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

class SearchFragment : Fragment(), TextWatcher {

    /**
     * This is replaced on each edit because a cancelled Timer can't schedule again.
     */
    var searchTimer = Timer()

    /**
     * Delay in milliseconds: typing "ab" quickly leaves only the task from the "b" edit, which
     * runs 750 ms after it.
     */
    private val searchDelay: Long = 750

    var adapter: UserListAdapter? = null

    override fun afterTextChanged(s: Editable) {
        searchTimer.cancel()
        searchTimer = Timer()
        searchTimer.schedule(object : TimerTask() {
            override fun run() {
                // Characters up to and including space are trimmed from both ends, so "  cat\n"
                // searches "cat"; the same trim is used to compare the text later.
                var q = s.toString().trim { it <= ' ' }

                // Adding and then deleting a trailing space leaves the query unchanged, so no new
                // search runs.
                if (App.lastSearch == q) {
                    return
                }
                // Recorded as the query is taken up, so a later identical query is skipped and a
                // different one is searched even while this one runs.
                App.lastSearch = q

                if (q != "") {
                    setSearchLayoutVisibility(GONE)
                    setResultsVisibility(GONE)
                    setCloseVisibility(VISIBLE)
                    setProgressVisibility(VISIBLE)
                    // This blocks the timer thread until the search returns; the four visibility
                    // calls above only post work to the main thread.
                    val results = search(q)
                    // A text typed since then has its own search, which shows its own results.
                    if (s.toString().trim { it <= ' ' } != q) {
                        setProgressVisibility(GONE)
                        return
                    }
                    showResults(results.users)
                    updateNotFoundVisibility(results)
                    setProgressVisibility(GONE)
                    setResultsVisibility(VISIBLE)
                } else {
                    // Empty text resets the screen. resetSearch sets the text empty again, and the
                    // timer that follows finds lastSearch already empty and stops.
                    resetSearch()
                }
            }

        }, searchDelay)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    /**
     * Like the other visibility helpers, this applies the change later on the main thread. The
     * view is looked up at that time, so nothing happens once the fragment's view is gone.
     */
    private fun setProgressVisibility(visibility: Int) {
        Completable.create(object : CompletableOnSubscribe {
            override fun subscribe(it: CompletableEmitter) {
                val pb = view?.findViewById<SpinKitView>(ViewIds.fragmentSearchPb)
                pb?.visibility = visibility
            }

        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe()
    }

    private fun setResultsVisibility(visibility: Int) {
        Completable.create(object : CompletableOnSubscribe {
            override fun subscribe(it: CompletableEmitter) {
                val list = view?.findViewById<RecyclerView>(ViewIds.searchRv)
                list?.visibility = visibility
            }

        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe()
    }

    private fun setSearchLayoutVisibility(visibility: Int) {
        Completable.create(object : CompletableOnSubscribe {
            override fun subscribe(it: CompletableEmitter) {
                val ll = view?.findViewById<LinearLayout>(ViewIds.searchLl)
                ll?.visibility = visibility
            }

        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe()
    }

    /**
     * Runs on the UI thread because both the timer thread and the close button call it.
     */
    fun resetSearch() {
        activity?.runOnUiThread(Runnable {
            val et = view?.findViewById<EditText>(ViewIds.searchEt)
            et?.setText("")
            setCloseVisibility(GONE)
            setSearchLayoutVisibility(VISIBLE)
            setResultsVisibility(GONE)
            val tv = view?.findViewById<GallerelTextView>(ViewIds.notFoundTv)
            tv?.visibility = GONE
            showResults(null)
        })
    }

    private fun search(q: String): AccountPage {
        return InstagramClient.searchNew(q, activity)
    }

    private fun setCloseVisibility(visibility: Int) {
        Completable.create(object : CompletableOnSubscribe {
            override fun subscribe(it: CompletableEmitter) {
                val close = view?.findViewById<ImageView>(ViewIds.closeIv)
                close?.visibility = visibility
            }

        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe()
    }

    /**
     * Uses the focused view's window token, or that of a new detached View when nothing has focus.
     */
    private fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //hide keyboard
        imm.hideSoftInputFromWindow((activity.currentFocus ?: View(activity)).windowToken, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_saerch, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(ViewIds.leftIv).setOnClickListener {
            (activity as MainActivity).openMenu()
        }

        val close = view.findViewById<ImageView>(ViewIds.closeIv)
        close?.setOnClickListener {
            resetSearch()
            hideKeyboard(activity!!)
        }

        val et = view.findViewById<EditText>(ViewIds.searchEt)
        et?.addTextChangedListener(this)

        // The keyboard's search key only hides the keyboard; the search itself comes from the text
        // watcher's timer.
        et?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == IME_ACTION_SEARCH) {
                hideKeyboard(activity!!)
                true
            } else {
                false
            }
        }

        val searchRv = view.findViewById<RecyclerView>(ViewIds.searchRv)
        searchRv?.setHasFixedSize(true)
        val llm = LinearLayoutManager(activity)
        searchRv?.setLayoutManager(llm)

        // showResults writes to this adapter, so it must exist before any search finishes.
        adapter = UserListAdapter(activity!!)
        searchRv?.setAdapter(adapter)
        // Notify the adapter that the data has been changed
        adapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        // Cancels a pending search. A task that is already running can still post changes, and
        // they find no view.
        searchTimer.cancel()
        super.onDestroyView()
    }

    private fun updateNotFoundVisibility(results: AccountPage) {
        Completable.create(object : CompletableOnSubscribe {
            override fun subscribe(it: CompletableEmitter) {
                // A null or empty user list shows the label: a size of 0 gives 0 > 0, which is
                // false, so the label becomes VISIBLE.
                if (results.users?.size ?: 0 > 0) {
                    val tv = view?.findViewById<GallerelTextView>(ViewIds.notFoundTv)
                    tv?.visibility = GONE
                } else {
                    val tv = view?.findViewById<GallerelTextView>(ViewIds.notFoundTv)
                    tv?.visibility = VISIBLE
                }
            }

        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe()
    }

    private fun showResults(accountList: ArrayList<FollowItem>?) {
        Completable.create(object : CompletableOnSubscribe {
            override fun subscribe(it: CompletableEmitter) {
                adapter?.setItems(accountList)
                adapter?.notifyDataSetChanged()
            }

        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe()
    }

}
