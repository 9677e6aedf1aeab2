/*
 * Shows a workflow step's products in a dropdown by label, which is the display name or, when that
 * is empty, the name. On Continue, the chosen text is mapped back to a product, and the workflow
 * module is asked to show that product's form. step, stepsCount and products are getters, so each
 * access rereads the arguments.
 */
package com.seldefen.sdk.modules.workflow

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import com.seldefen.sdk.R
import com.seldefen.sdk.core.Themer
import com.seldefen.sdk.core.UiConfig
import com.seldefen.sdk.data.models.Product
import com.seldefen.sdk.data.models.WorkflowStep
import com.seldefen.sdk.databinding.FragmentProductChoiceBinding
import com.seldefen.sdk.ui.EXTRA_KEY_WORKFLOW_STEP
import com.seldefen.sdk.ui.EXTRA_KEY_WORKFLOW_STEPS_COUNT
import com.seldefen.sdk.ui.fragments.SeldeFenBaseFragment

/**
 * A workflow step that offers several products: the user picks one, then fills its form (the
 * product fields page, opened above this one).
 */
internal class ProductChoiceFragment : SeldeFenBaseFragment(R.layout.fragment_product_choice) {

    private lateinit var binding: FragmentProductChoiceBinding

    @Suppress("DEPRECATION")
    private val step: WorkflowStep get() = requireArguments().getSerializable(EXTRA_KEY_WORKFLOW_STEP) as WorkflowStep
    /**
     * getInt returns 0 when the argument is missing, which shows as "of 0".
     */
    private val stepsCount: Int get() = requireArguments().getInt(EXTRA_KEY_WORKFLOW_STEPS_COUNT)
    private val products: List<Product> get() = step.products.orEmpty()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = FragmentProductChoiceBinding.bind(view)
        super.onViewCreated(view, savedInstanceState)
        binding.screenTitle.text = seldeFenActivity.workflowModule?.workflowName
        binding.stepCountTv.text = "Step ${step.stepNumber} of $stepsCount"
        binding.serviceDesc.text = step.name
        // The labels use the same displayName-or-name rule as the lookup on Continue, so a picked
        // label maps back to its product.
        binding.productLists.setAdapter(
            ArrayAdapter(requireContext(), R.layout.view_seldefen_dropdown_item, R.id.textViewLabel, products.map { it.displayName.ifEmpty { it.name } })
        )
        binding.productLists.setOnClickListener { binding.productLists.showDropDown() }
        binding.closeBtn.setOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        binding.continueBtn.setOnClickListener {
            val chosen = binding.productLists.text.toString()
            // Products are matched by label text, so two products with the same label resolve to
            // the first one. Text matching no label, including an empty field, shows the
            // select-product toast.
            val product = products.firstOrNull { it.displayName.ifEmpty { it.name } == chosen }
            if (product == null) {
                showToast(getString(R.string.select_product))
            } else {
                seldeFenActivity.workflowModule?.showProductForm(step, stepsCount, product)
            }
        }
    }

    override fun applyTheme(uiConfig: UiConfig) {
        Themer.stylePrimaryButton(binding.continueBtn, uiConfig)
    }
}
