package com.selvania.ez.ezprofile

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.selvania.ez.R
import com.selvania.ez.app.AEZApplication
import com.selvania.ez.ezprofile.profile.ProfileFragment
import com.selvania.ez.framework.base.BaseActivity
import com.selvania.ez.framework.common.Constants

/**
 * Hosts the member's loyalty profile (ProfileFragment) under a toolbar. The drawer's "My profile"
 * and the express checkout text open it with NAVIGATE_TO_PROFILE_SCREEN set to true. Results of
 * the screens the fragment starts go to the fragment itself.
 */
class EZProfileActivity : BaseActivity() {

    private var mTxtTitle: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ezprofile)

        val toolBar = findViewById<Toolbar>(R.id.toolbar)!!
        mTxtTitle = toolBar.findViewById(R.id.toolbar_title)
        mTxtTitle?.typeface = AEZApplication.getFontMontserratBold()
        setSupportActionBar(toolBar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.mipmap.back)
        title = getString(R.string.profile_title)

        // After a recreation the fragment manager puts the fragment back by itself.
        if (savedInstanceState == null) {
            if (intent.getBooleanExtra(Constants.BundleKeys.NAVIGATE_TO_PROFILE_SCREEN, false)) setupUI() else finish()
        }
    }

    override fun setupUI() {
        fragmentManager.beginTransaction()
            .replace(R.id.frameLayout_EZProfileActivity, ProfileFragment.newInstance()).commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun setTitle(title: CharSequence) {
        super.setTitle(title)
        mTxtTitle?.text = title
    }
}
