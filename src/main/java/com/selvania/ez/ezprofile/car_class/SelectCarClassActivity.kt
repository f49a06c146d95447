/*
 * Shows the car classes of one rental location and hands the tapped class back to the screen that
 * started it. onCreate sets up the toolbar, binds the list and its empty-state text in setupUI,
 * then creates a SelectCarClassPresenter with this activity as its view and asks it for the
 * classes of the location id read from the intent. The presenter answers through showCarClass,
 * which fills the list and installs the tap handler, or through showNoCarClassErrorMsg, which
 * writes into the text the list shows while it has no rows.
 */
package com.selvania.ez.ezprofile.car_class

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.selvania.ez.R
import com.selvania.ez.app.AEZApplication
import com.selvania.ez.framework.base.BaseActivity
import com.selvania.ez.framework.common.Constants
import com.selvania.ez.framework.model.CarClassResponse

import java.util.ArrayList

/**
 * Lists the car classes of the rental location whose id comes under "LOCATION_INFO" (a String).
 * Tapping one returns it to the profile as a CarClassResponse under "CAR_CLASS" with RESULT_OK.
 */
class SelectCarClassActivity : BaseActivity(), ISelectCarClassView {

    /**
     * Nullable and written with ?. in setTitle, so a title set before onCreate has looked the view
     * up is simply not copied.
     */
    private var mTxtTitle: TextView? = null
    private lateinit var mListView: ListView
    private lateinit var mTxtNoCarClass: TextView
    private lateinit var iSelectCarClassPresenter: ISelectCarClassPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_car_class)

        val toolBar = findViewById<Toolbar>(R.id.toolbar)!!
        mTxtTitle = toolBar.findViewById(R.id.toolbar_title)
        mTxtTitle?.typeface = AEZApplication.getFontMontserratBold()
        setSupportActionBar(toolBar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.mipmap.back)
        // The built-in title is hidden just above; setting title goes through the overridden
        // setTitle, which copies the text into the custom toolbar view.
        title = getString(R.string.select_car_class_title)

        // setupUI has to run before the presenter is asked, because its answer writes into
        // mListView and mTxtNoCarClass, and reading a lateinit field before it is set throws.
        setupUI()
        iSelectCarClassPresenter = SelectCarClassPresenter(this)
        // The !! throws if the caller started this screen without a LOCATION_INFO string extra.
        iSelectCarClassPresenter.getCarClass(intent.getStringExtra(Constants.BundleKeys.LOCATION_INFO)!!)
    }

    override fun setupUI() {
        mListView = findViewById<ListView>(R.id.listView_SelectCarClassActivity)!!
        mTxtNoCarClass = findViewById<TextView>(R.id.txtNoCarClass_SelectCarClassActivity)!!
        // With an empty view set, the list hides itself and shows this text while its adapter has
        // no rows, so both an error message and a reply with no classes end up visible here.
        mListView.emptyView = mTxtNoCarClass
    }

    override fun showCarClass(carClassResponseList: ArrayList<CarClassResponse>) {
        // Each row shows the class name with its code, e.g. "Economy (ECAR)".
        mListView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
            carClassResponseList.map { it.desc + " (" + it.carClass + ")" })
        // position indexes carClassResponseList directly, which holds because the adapter's
        // strings were mapped from that list one to one and in the same order.
        mListView.setOnItemClickListener { _, _, position, _ ->
            val data = Intent()
            data.putExtra(Constants.BundleKeys.CAR_CLASS, carClassResponseList[position])
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun showNoCarClassErrorMsg(errorMsg: String) {
        mTxtNoCarClass.text = errorMsg
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Up behaves as Back; the call still falls through to super, whose answer is returned.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Keeps the custom toolbar text in step with the activity title.
     */
    override fun setTitle(title: CharSequence) {
        super.setTitle(title)
        mTxtTitle?.text = title
    }
}
