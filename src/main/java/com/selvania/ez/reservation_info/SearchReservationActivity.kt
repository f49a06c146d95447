/*
 * Hosts the reservation lookup in one container and swaps between a search fragment and a details
 * fragment. A fresh start shows the search form. After recreation, the fragment is chosen from the
 * reservation response kept in the saved state, and that response is handed to it as an argument.
 * A fragment passes in the latest response through setViewReservationResponse, and
 * onSaveInstanceState writes that response back out. The toolbar's own title is hidden, and titles
 * go to a custom text view instead.
 */
package com.selvania.ez.reservation_info

import android.app.Fragment
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.selvania.ez.R
import com.selvania.ez.app.AEZApplication
import com.selvania.ez.framework.base.BaseActivity
import com.selvania.ez.reservation_info.search_reservation.SearchReservationFragment
import com.selvania.ez.reservation_info.search_reservation.ViewReservationResponse
import com.selvania.ez.reservation_info.view_reservation.ViewReservationFragment

class SearchReservationActivity : BaseActivity() {

    private val TAG = SearchReservationActivity::class.java.simpleName
    private var mTxtTitle: TextView? = null
    private var toolBar: Toolbar? = null
    private var mViewReservationResponse:ViewReservationResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_reservation)

        toolBar = findViewById(R.id.toolbar)
        // setTitle writes to this custom title view, and calls made before this line leave it
        // unchanged.
        mTxtTitle = toolBar!!.findViewById(R.id.toolbar_title) as TextView
        mTxtTitle?.typeface = AEZApplication.getFontMontserratBold()
        setSupportActionBar(toolBar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.mipmap.back)

        if (savedInstanceState != null){
            val viewResponse = savedInstanceState.getSerializable("VIEW_RESERVATION_RESPONSE") as ViewReservationResponse
            val bundle  = Bundle()
            bundle.putSerializable("VIEW_RESERVATION_RESPONSE",viewResponse)


            // A non-empty reservation status means a lookup had succeeded, so the saved details
            // are shown again. Otherwise, if any error text or search field was kept, the search
            // form is restored with them. When all five are empty, this branch adds no fragment.
            if (!TextUtils.isEmpty(viewResponse.getmReservationStatus())){
                val viewFragment: Fragment = ViewReservationFragment()
                viewFragment.arguments = bundle
                fragmentManager.beginTransaction().replace(R.id.frameLayout_SearchReservationActivity,viewFragment).commit()
            }else if(!TextUtils.isEmpty(viewResponse.getErrorMessage())
                    || !TextUtils.isEmpty(viewResponse.getRentalLocationId())
                    || !TextUtils.isEmpty(viewResponse.getRenterLast())
                    || !TextUtils.isEmpty(viewResponse.getmConfirmationNumber())){

                val fmnt: Fragment = SearchReservationFragment()
                fmnt.arguments = bundle
                fragmentManager.beginTransaction().replace(R.id.frameLayout_SearchReservationActivity,fmnt).commit()

            }

        }else{
            setupUI()
        }


    }

    override fun setupUI() {
        // The transaction goes on the back stack under the resource name of R.string.log_in.
        // commitAllowingStateLoss lets it run even after state has been saved.
        val fragment: Fragment = SearchReservationFragment()
        fragmentManager.beginTransaction().replace(R.id.frameLayout_SearchReservationActivity, fragment).addToBackStack(
            resources.getResourceName(
                R.string.log_in
            )
        ).commitAllowingStateLoss()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            android.R.id.home -> {
                // The toolbar's up arrow goes through onBackPressed, so it behaves like the system
                // back key.
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun setTitle(title: CharSequence) {
        super.setTitle(title)
        mTxtTitle?.text = title
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (mViewReservationResponse != null){
            outState.putSerializable("VIEW_RESERVATION_RESPONSE",mViewReservationResponse)
        }

    }

    /**
     * Back finishes the activity from the search form. From the details it swaps in a new search
     * form with no arguments. With any other fragment in the container, the press does nothing.
     */
    override fun onBackPressed() {
        hideSoftKeyboard()
        val fragment = fragmentManager.findFragmentById(R.id.frameLayout_SearchReservationActivity)

        if (fragment is SearchReservationFragment) {
            finish()
        } else if (fragment is ViewReservationFragment) {
            fragmentManager.beginTransaction().replace(
                 R.id.frameLayout_SearchReservationActivity,
                 SearchReservationFragment()
            ).commit()
        }

    }

    /**
     * A fragment calls this to record the response that onSaveInstanceState persists. Until it is
     * called, nothing is saved under that key.
     */
    fun setViewReservationResponse(viewReservationResponse:ViewReservationResponse){
        this.mViewReservationResponse = viewReservationResponse
    }

}
