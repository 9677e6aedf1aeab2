/*
 * Drives the collection product form end to end under Robolectric. Each test starts the SDK
 * through SdkRun with SeldeFenParams and waits for ProductFieldsFragment to build its field views.
 * It then fills fields through the views in fieldViewsMap and applicantFieldViewsMap and presses
 * the continue button. Outcomes are checked from two sides: the result the SDK delivers (with the
 * activity result code), and the verifications the stub backend recorded, read back as JSON text
 * over HTTP. Failed validation shows up as per-field error text. Conditional fields show up as
 * views that appear, hide or get filled after another field's value changes.
 */
package com.seldefen.sdk.modules.collection

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.TextView
import com.seldefen.sdk.R
import com.seldefen.sdk.core.SeldeFenParams
import com.seldefen.sdk.core.models.ApplicantData
import com.seldefen.sdk.core.models.SuccessResult
import com.seldefen.sdk.core.util.getCurrentDate
import com.seldefen.sdk.ui.bottomsheets.PhotoActionBottomSheetFragment
import com.seldefen.sdk.views.FancyRadioButton
import com.seldefen.sdk.views.StepperButton
import com.seldefen.sdk.views.TitleViewWrapper
import com.seldefen.sdk.views.v2.BaseTextInputFieldView
import com.seldefen.sdk.views.v2.CountryCodeFieldLayout
import com.seldefen.sdk.views.v2.OptionSelectFieldView
import com.seldefen.sdk.views.v2.PhotoFieldView
import com.seldefen.sdk.testing.SdkRun
import com.seldefen.sdk.testing.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The collection product form (the stub's business_profile and property_inspection products for
 * sf_test_client_001), started as a host starts the SDK: SeldeFenButton -> SeldeFenActivity ->
 * ProductFieldsFragment.
 */
@RunWith(RobolectricTestRunner::class)
class ProductFormTest {

    /**
     * Pairs the running SDK with its form so tests reach the activity, props and fields through
     * one handle. sdk and props are getters, so they read the current objects on each access.
     */
    private class Started(val run: SdkRun, val form: ProductFieldsFragment) {
        val sdk get() = run.sdk
        val props get() = form.props
        /**
         * Product fields are searched before applicant fields, so a code present in both maps
         * resolves to the product view. A missing code, or a view that is not a
         * BaseTextInputFieldView, fails the cast.
         */
        fun text(code: String) = (props.fieldViewsMap[code] ?: props.applicantFieldViewsMap[code]) as BaseTextInputFieldView
    }

    /** Starts the SDK as the host does (SdkRun) and waits for the product form. */
    private fun start(params: SeldeFenParams): Started {
        val run = SdkRun(params)
        var form: ProductFieldsFragment? = null
        // The form only counts as ready once it has a view and a non-empty fieldViewsMap, since
        // the fragment can be attached before its fields exist.
        run.waitUntil("the product form") {
            form = run.sdk.supportFragmentManager.fragments.filterIsInstance<ProductFieldsFragment>().firstOrNull()
            form?.view != null && form!!.props.fieldViewsMap.isNotEmpty()
        }
        return Started(run, form!!)
    }

    /** The business_profile product's required fields. */
    private fun fillBusiness(s: Started) {
        // The state must be chosen before the LGA, because the LGA option list depends on it.
        s.text("businessName").setInputValue("Acme Stores")
        s.text("businessType").setInputValue("Formal")
        s.text("rcNumber").setInputValue("RC123456")
        s.text("contactPhone").setInputValue("08098765432")
        s.text("stateName").setInputValue("Lagos")
        // The LGA options are fetched from the URL with the chosen state.
        s.run.waitUntil("the LGA options") { (s.text("lgaName").editText as AutoCompleteTextView).adapter?.count == 3 }
        s.text("lgaName").setInputValue("Ikeja")
    }

    @Test
    fun productForm_filledAndSubmitted_returnsSuccessWithTheVerification() {
        val s = start(SeldeFenParams().clientId("sf_test_client_001").collection("business_profile").customerReference("cust-form-1"))
        // Group titles and the field kinds of the product
        val productLayout = s.props.binding.productLayout
        // Without inputData the applicant phone sits inside a CountryCodeFieldLayout; the next
        // test checks that a preset phone has no such wrapper.
        assertTrue(s.props.applicantFieldViewsMap["phone"]!!.parent is CountryCodeFieldLayout)
        assertTrue(s.props.fieldViewsMap["lgaName"] is OptionSelectFieldView)
        // Counts only the direct children of productLayout that are GroupTitleView; this product
        // has three groups.
        assertEquals(3, (0 until productLayout.childCount).count { productLayout.getChildAt(it) is com.seldefen.sdk.views.GroupTitleView })

        s.text("firstname").setInputValue("Ada")
        s.text("lastname").setInputValue("Obi")
        s.text("phone").setInputValue("08012345678")
        s.text("registrationDate").setInputValue("2020-01-31")
        fillBusiness(s)
        // Checking hasPhysicalOffice rebuilds the form with its dependent field, officeAddress.
        assertNull(s.props.fieldViewsMap["officeAddress"])
        // The checkbox is driven through the generic setInputValue with the string "true" rather
        // than a click; after this, fieldViewsMap holds rebuilt views.
        s.props.fieldViewsMap["hasPhysicalOffice"]!!.setInputValue("true")
        // Looked up after the rebuild, so it gets the new view that did not exist a moment
        // earlier.
        s.text("officeAddress").setInputValue("12 Allen Avenue")
        // The rebuilt fields keep their values.
        assertEquals("Ikeja", s.text("lgaName").getInputValue())
        assertEquals("Acme Stores", s.text("businessName").getInputValue())
        // Drains pending main-looper work from the rebuild before submitting.
        shadowOf(Looper.getMainLooper()).idle()

        s.props.binding.continueBtn.performClick()
        // The cast fails the test if the SDK ended with anything other than SuccessResult.
        val success = s.run.result() as SuccessResult
        assertEquals(Activity.RESULT_OK, shadowOf(s.sdk).resultCode)
        val data = success.data!!
        assertEquals("cust-form-1", data.customerReference)
        assertEquals("business_profile", data.productCode)
        assertTrue(data.verification!!.id > 0)
        // Besides the typed names and number, the applicant carries phoneCountryCode NG, which the
        // test never typed.
        assertEquals(ApplicantData("Ada", "Obi", "08012345678", phoneCountryCode = "NG"), data.verification!!.applicant)
        // The stub lists every recorded verification as one JSON text, so the checks below are
        // plain substring matches.
        val stored = java.net.URL("${stub.baseUrl}/stub/verifications").readText()
        // businessType was typed as "Formal" but is stored lowercase, and the checkbox is stored
        // as the string "true". The stored text is the assertion message, so a failure prints it.
        assertTrue(stored, stored.contains("\"lgaName\":\"Ikeja\"") && stored.contains("\"businessType\":\"formal\"")
                && stored.contains("\"officeAddress\":\"12 Allen Avenue\"") && stored.contains("\"hasPhysicalOffice\":\"true\""))
    }

    @Test
    fun productForm_prefillsAndLocksInputData_andShowsFieldErrors() {
        // The names are lowercase on purpose so the title-casing shows in the prefilled values.
        val applicant = ApplicantData(firstname = "ada", lastname = "obi", phone = "08011112222")
        val s = start(SeldeFenParams().clientId("sf_test_client_001").collection("business_profile")
            .customerReference("cust-form-2").inputData(applicant))
        // Prefilled from inputData (title-cased by the params), locked, and the phone without a country picker
        assertEquals("Ada", s.text("firstname").getInputValue())
        // Preset values are locked: the edit text is disabled.
        assertFalse(s.text("firstname").editText!!.isEnabled)
        assertEquals("08011112222", s.text("phone").getInputValue())
        assertFalse(s.text("phone").parent is CountryCodeFieldLayout)
        assertTrue(s.text("lastname").isValuePresetFromLaunchParams)

        // Two characters are enough to fail the RC number rule, giving "Invalid RC number" rather
        // than "required".
        s.text("rcNumber").setInputValue("12")
        s.props.binding.continueBtn.performClick()
        // Idles so validation has run and the errors are set before they are read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Business name is required", s.text("businessName").error?.toString())
        assertEquals("Invalid RC number", s.text("rcNumber").error?.toString())
        assertEquals("Contact phone is required", s.text("contactPhone").error?.toString())
        // A preset, locked field gets no error.
        assertNull(s.text("firstname").error)
        // The failed validation keeps the activity open and sends nothing: the stub has no
        // verification with this reference.
        assertFalse(s.sdk.isFinishing)
        assertFalse(java.net.URL("${stub.baseUrl}/stub/verifications").readText().contains("cust-form-2"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked photo is shown through ImageDecoder
    fun propertyForm_optionCardsStepperTitledFieldAndPhoto_areSubmitted() {
        val s = start(SeldeFenParams().clientId("sf_test_client_001").collection("property_inspection").customerReference("cust-form-3"))
        val views = s.props.fieldViewsMap
        val productLayout = s.props.binding.productLayout
        assertEquals(3, (0 until productLayout.childCount).count { productLayout.getChildAt(it) is com.seldefen.sdk.views.GroupTitleView })
        // The landmark field is wrapped in a TitleViewWrapper whose first child is its title
        // TextView.
        val landmark = views["landmark"] as TitleViewWrapper<*>
        assertEquals("Nearest landmark", (landmark.getChildAt(0) as TextView).text.toString())
        s.text("firstname").setInputValue("Ada")
        s.text("lastname").setInputValue("Obi")
        landmark.setInputValue("Opposite the market")
        // The stepper shows 0 before any tap, and that is its value.
        assertEquals("0", views["roomCount"]!!.getFieldValue())
        // An option card is tapped; the stepper's + is tapped twice (each tap rebuilds its row).
        (views["propertyType"] as FancyRadioButton).findViewWithTag<View>("Flat").performClick()
        // The lookup sits inside repeat, so the second tap reaches the + button (child 2 of child
        // 1) of the rebuilt row and not a detached one; two taps take the value from 0 to 2.
        repeat(2) { ((views["roomCount"] as StepperButton).getChildAt(1) as ViewGroup).getChildAt(2).performClick() }
        // The photo box opens the photo source sheet; "pick" returns a content Uri from the gallery.
        (views["frontPhoto"] as PhotoFieldView).getChildAt(1).performClick()
        var sheet: PhotoActionBottomSheetFragment? = null
        s.run.waitUntil("the photo source sheet") {
            sheet = s.sdk.supportFragmentManager.findFragmentByTag("photo-sources") as PhotoActionBottomSheetFragment?
            sheet?.dialog?.isShowing == true
        }
        sheet!!.dialog!!.findViewById<View>(R.id.pick_photo_row).performClick()
        val picked = Uri.parse("content://media/external/images/media/42")
        // An 8x8 bitmap compressed as JPEG at quality 90 is registered as the Uri's content before
        // the result is delivered, so the SDK reads and decodes a real image.
        val jpeg = java.io.ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        shadowOf(s.sdk.contentResolver).registerInputStream(picked, jpeg.inputStream())
        // The pick row started an activity for result; the test checks it is ACTION_PICK and
        // answers it with RESULT_OK and the content Uri.
        val pick = shadowOf(s.sdk).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, pick.action)
        shadowOf(s.sdk).receiveResult(pick, Activity.RESULT_OK, Intent().setData(picked))
        shadowOf(Looper.getMainLooper()).idle()
        // The field's value is a local file path the picked image was stored under, and that file
        // must exist.
        val photoPath = views["frontPhoto"]!!.getFieldValue()
        assertTrue(photoPath, java.io.File(photoPath).isFile)

        s.props.binding.continueBtn.performClick()
        val success = s.run.result() as SuccessResult
        assertEquals("property_inspection", success.data!!.productCode)
        val stored = java.net.URL("${stub.baseUrl}/stub/verifications").readText()
        // The local path must not appear among the stored field values.
        assertTrue(stored, stored.contains("\"propertyType\":\"flat\"") && stored.contains("\"roomCount\":\"2\"")
                && stored.contains("\"landmark\":\"Opposite the market\"") && !stored.contains(photoPath))
        // The picture itself arrived, as a file part under the field's code.
        val photo = com.google.gson.JsonParser.parseString(stored).asJsonArray.last().asJsonObject["files"].asJsonObject["frontPhoto"].asJsonObject
        assertEquals(java.io.File(photoPath).name, photo["name"].asString)
        assertEquals("image/jpeg", photo["type"].asString)
        // The uploaded size equals the local file's length, so the whole file was sent.
        assertEquals(java.io.File(photoPath).length(), photo["size"].asLong)
    }

    @Test
    fun organisationWithoutApplicantForm_hidesIt_andSubmitsTheHostsApplicant() {
        // The second stub client has no applicant section on this form; the applicant comes only
        // from inputData.
        val s = start(SeldeFenParams().clientId("sf_test_client_002").collection("business_profile")
            .customerReference("cust-form-4").inputData(ApplicantData(firstname = "Ada", lastname = "Obi")))
        assertEquals(View.GONE, s.props.binding.applicantInfoSection.visibility)
        assertTrue(s.props.applicantFieldViewsMap.isEmpty())
        fillBusiness(s)
        s.props.binding.continueBtn.performClick()
        val success = s.run.result() as SuccessResult
        // The submitted applicant is exactly the host's inputData, with no phone.
        assertEquals(ApplicantData("Ada", "Obi"), success.data!!.verification!!.applicant)
    }

    @Test
    fun employmentForm_currentlyEmployedHidesAndFillsTheEndDate() {
        val s = start(SeldeFenParams().clientId("sf_test_client_001").collection("employment_verification").customerReference("cust-form-5"))
        val currentlyEmployed = s.props.fieldViewsMap["currentlyEmployed"] as View
        // Each click toggles currentlyEmployed.
        currentlyEmployed.performClick()
        assertEquals(View.GONE, s.text("endDate").visibility)
        // When checked, the end date is hidden and filled with today's date in yyyy-MM-dd.
        assertEquals(getCurrentDate("yyyy-MM-dd"), s.text("endDate").getInputValue())
        currentlyEmployed.performClick()
        assertEquals(View.VISIBLE, s.text("endDate").visibility)
        // When unchecked again, the end date is shown and emptied rather than keeping today's
        // date.
        assertEquals("", s.text("endDate").getInputValue())
    }

    companion object {
        /**
         * A getter, so each use reads TestBackend.stub at that moment, for its baseUrl.
         */
        private val stub get() = TestBackend.stub
    }
}
