/*
 * Shows one instruction page per entry in pages inside a ViewPager2. getItemCount reports the list
 * size, and createFragment builds an ImageViewFragment that carries its page position under the
 * "object" argument key. When that fragment's view is created, it binds the layout, reads the
 * position back and puts the page's pass and fail drawables into img1 and img2. The adapter and
 * the fragment share nothing but the pages list and that key string, so both sides must use the
 * same key.
 */
package com.seldefen.sdk.vendor.instruction.adapter

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.seldefen.sdk.R
import com.seldefen.sdk.databinding.FragmentLivenessInstructionImagesBinding

class InstructionAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    /**
     * The page count follows pages, so adding an entry to the list adds a page without any change
     * here.
     */
    override fun getItemCount(): Int = pages.size


    override fun createFragment(position: Int): Fragment {
        // Only the position is passed, not the PageData, so the fragment looks the page up again
        // in pages. Keeping it in a Bundle argument lets it survive when the fragment is
        // recreated.
        val fragment = ImageViewFragment()
        val args = Bundle()
        args.putInt("object", position)  //  Match the key used in onViewCreated
        fragment.arguments = args
        return fragment
    }

    // Fragment class for the ViewPager2 items
    class ImageViewFragment : Fragment(R.layout.fragment_liveness_instruction_images) {

        /**
         * This is assigned in onViewCreated, and reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var binding : FragmentLivenessInstructionImagesBinding

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            binding = FragmentLivenessInstructionImagesBinding.bind(view)
            // takeIf skips the image setup when the arguments are missing or lack the key, which
            // leaves img1 and img2 unchanged.
            arguments?.takeIf { it.containsKey("object") }?.apply {
                val position = getInt("object")

                // ViewPager2 asks only for positions from 0 up to getItemCount minus one, so this
                // index stays inside pages.
                pages[position].run{
                    binding.img1.setImageResource(passImage)
                    binding.img2.setImageResource(failImage)
                }
            }
        }
    }
}

/**
 * List order is page order. Only passImage and failImage are read in this file.
 */
val pages = listOf(
    PageData(
        title = "Position Your Face Correctly",
        desc = "Center your face inside the guide. Ensure your face fits within the frame.",
        passImage = R.drawable.live_instruct_babyface_pass,
        failImage = R.drawable.live_instruct_babyface_failed
    ),
    PageData(
        title = "Ensure Good Lighting",
        desc = "Make sure your face is well-lit. Avoid shadows or bright backlights.",
        passImage = R.drawable.live_instruct_phone_to_face_light_pass,
        failImage = R.drawable.live_instruct_phone_to_face_light_fail
    ),
    PageData(
        title = "Hold Your Phone at Eye Level",
        desc = "Keep your phone steady at eye level. Avoid tilting up or down.",
        passImage = R.drawable.live_instruct_phone_to_face_pass,
        failImage = R.drawable.live_instruct_phone_to_face_fail
    ),
    PageData(
        title = "Stay Still and Follow the Prompt",
        desc = "Keep your head inside the frame and stay still until scanning is complete.",
        passImage = R.drawable.live_instruct_babyface_align_pass,
        failImage = R.drawable.live_instruct_babyface_align_fail
    )
)
