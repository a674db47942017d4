/*
 * Hosts contact enrollment: it sets the toolbar title and shows an EnrollmentHomeFrag. The
 * companion start stores the enrollment flag in a shared field, not in the Intent, before
 * launching the activity.
 */
package com.midavo.mobile.aprivapay.twofactor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.LifecycleOwner
import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapayplus.R

public class ContactEnrollmentActivity : BaseActivity(R.layout.toolbar_card_frag_activity),
    ViewModelContainer<TwoFactorViewModel> {
  override val viewModel: TwoFactorViewModel by viewModels()

  public override fun bindLifecycleOwner(owner: LifecycleOwner) {
    // Uses the ViewModelContainer default rather than any BaseActivity version.
    super<ViewModelContainer>.bindLifecycleOwner(owner)
  }

  protected override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setSupportActionBar(findViewById(R.id.main_toolbar))
    supportActionBar!!.setTitle(R.string.Contact_Enrollment)
    // This is skipped on recreation because the fragment manager restores the existing fragment,
    // and adding it again would stack a second copy.
    if (savedInstanceState == null) {
      var frag: EnrollmentHomeFrag = EnrollmentHomeFrag()
      supportFragmentManager.beginTransaction().add(R.id.fragment_content, frag).commit()
    }
  }

  public companion object {
    /**
     * This flag is not saved with the Intent. It keeps its last value until start runs again, and
     * a call without the argument resets it to false.
     */
    public var IS_ENROLLMENT_FLAG: Boolean = false

    public fun start(context: Context, isEnrollmentFlag: Boolean = false) {
      IS_ENROLLMENT_FLAG = isEnrollmentFlag
      context.startActivity(Intent(context, ContactEnrollmentActivity::class.java))
    }
  }
}
