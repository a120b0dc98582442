/*
 * Shows a product FAQ page built from a list of ProductSection objects passed in the fragment
 * arguments under "data". Product titles fill a two-column grid, and below it a vertical list has
 * one row per product, each row holding its own nested list of that product's questions. Tapping a
 * product copies its qnaList into questionAnswers and smooth-scrolls the NestedScrollView to the
 * question row at the same index. Tapping a question opens the details screen and passes it that
 * QuestionAnswer, again under "data". setupViews needs both a created view and a filled
 * productSections list, so it runs only from onViewCreated.
 */
package com.lorritro.activities.apphelp.faq

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ViewIds
import com.lorritro.R
import com.lorritro.activities.BaseFragment
import com.lorritro.models.apphelp.ProductSection
import com.lorritro.models.apphelp.QuestionAnswer

class ProductSectionFragment : BaseFragment() {
    /**
     * Replaced by the argument list in onViewCreated; it stays empty if no list arrives.
     */
    private var productSections: ArrayList<ProductSection> = ArrayList()
    /**
     * Only ever set to 0 in this code, so the title and questionAnswers always start from the
     * first product.
     */
    private var selectedIndex: Int = 0
    /**
     * Holds a copy of the qnaList of the first product, and later of the product most recently
     * tapped.
     */
    val questionAnswers = ArrayList<QuestionAnswer>()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_product_section, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the arguments or the "data" list are missing, setupViews never runs and the page
        // stays unbound.
        arguments?.getParcelableArrayList<ProductSection>("data")?.let {
            selectedIndex = 0
            productSections = it
            setupViews()
        }
    }

    /**
     * Requires productSections to be non-empty, because productSections[0] throws
     * IndexOutOfBoundsException on an empty list. Every later step sits inside the lookup of
     * rvProductSection, so if that view is absent, neither list nor the click listener is set up.
     */
    private fun setupViews() {
        val layoutManager2 = GridLayoutManager(requireActivity(), 2, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(ViewIds.rvProductSection)?.let {
            it.layoutManager = layoutManager2
            val adapter =
                ProductSectionAdapter(
                    requireActivity(), productSections
                )
            it.adapter = adapter

            selectedIndex = 0
            questionAnswers.clear()
            questionAnswers.addAll(productSections[selectedIndex].qnaList)
            // The question list is attached only when tvProductName is found, because its setup is
            // nested in that lookup.
            requireView().findViewById<TextView>(ViewIds.tvProductName)?.let {
                it.text = productSections[selectedIndex].title
                val layoutManager1 = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
                // Receives the fragment's NavController so that question taps deep inside the
                // nested adapters can navigate without a reference back to the fragment.
                val section = SectionAdapter(
                        requireActivity(),
                        productSections, findNavController()
                    )
                requireView().findViewById<RecyclerView>(ViewIds.rvProductQuestion)?.let {
                    it.layoutManager = layoutManager1
                    it.adapter = section
                }
            }

            // Registered after the adapter is attached, which works because ProductSectionAdapter
            // reads the listener at click time.
            adapter.setListener(object : ProductSectionAdapter.OnProductClickListener {
                override fun onProductClick(position: Int, view: View) {
                    questionAnswers.clear()
                    questionAnswers.addAll(productSections[position].qnaList)
                    // Uses the tapped product's position as a child index in the question list.
                    // For example, tapping the third product (position 2) picks the third laid-out
                    // section row.
                    val itemView: View =
                        requireView().findViewById<RecyclerView>(ViewIds.rvProductQuestion)!!
                            .getChildAt(position)

                    // The child's y is measured from the top of its parent RecyclerView, and that
                    // value is used directly as the scroll target.
                    val scrollPosition = itemView.y.toInt()

                    // Scroll the page to the question block of the tapped product
                    requireView().findViewById<NestedScrollView>(ViewIds.nestedScrollView)
                        ?.let {
                            // Posting delays the scroll until the scroll view's pending layout has
                            // run.
                            it.post {
                                it.fullScroll(0)
                                it.smoothScrollTo(0, scrollPosition)
                            }
                        }
                }
            })
        }
    }

    /**
     * Binds one grid cell per product and reports taps with the adapter position.
     */
    class ProductSectionAdapter(
        private val context: Context, private val productSections: List<ProductSection>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var listener: OnProductClickListener? = null

        override fun getItemCount(): Int {
            return productSections.size
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
        ) {
            (holder as? ProductViewHolder)?.let {
                val item = productSections[position]
                it.nameText.text = item.title
                // isSelect is never changed here, so the highlight only shows the flags as they
                // came in the arguments.
                if (item.isSelect) {
                    it.layout.setBackgroundColor(context.resources.getColor(R.color.trans_base))
                } else {
                    it.layout.setBackgroundColor(context.resources.getColor(R.color.white))
                }

                // The position is captured at bind time, and the listener is looked up only when
                // the tap happens. A listener set after binding still receives taps, and a null
                // listener makes the tap do nothing.
                it.layout.setOnClickListener {
                    listener?.onProductClick(position, it)
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.faq_products_card_list_items, parent, false)
            return ProductViewHolder(view)
        }

        fun setListener(listener: OnProductClickListener) {
            this.listener = listener
        }

        inner class ProductViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val nameText: TextView = view.findViewById(ViewIds.tvProductName)
            val layout: RelativeLayout = view.findViewById(ViewIds.rlMain)
        }

        interface OnProductClickListener {
            fun onProductClick(position: Int, view: View)
        }


    }

    /**
     * Binds one row per product, showing its title and a nested list of its questions.
     */
    class SectionAdapter(
        private val context: Context,
        private val sections: List<ProductSection>, val navController: NavController
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return sections.size
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
        ) {
            (holder as? SectionViewHolder)?.let {
                val section = sections[position]
                it.headingText.text = section.title
                // A new layout manager and QuestionAdapter are built on every bind because a
                // recycled row may now show a different section.
                it.questionsList.layoutManager =
                    GridLayoutManager(context, 1, RecyclerView.VERTICAL, false)
                val adapter =
                    QuestionAdapter(
                        context,
                        section.qnaList
                    )
                it.questionsList.adapter = adapter

                adapter.setListener(object : QuestionAdapter.OnQuestionClickListener {
                    override fun onQuestionClick(position: Int, view: View) {
                        // The key "data" is the same key this fragment reads its own input from.
                        // The receiving fragment gets the single QuestionAnswer, picked by its
                        // position inside this section.
                        val data = Bundle().apply {
                            this.putParcelable("data", section.qnaList[position])

                        }
                        // The action id must exist in the navigation graph from this fragment's
                        // destination, otherwise navigate throws.
                        navController.navigate(
                            R.id.action_productSectionFragment_to_faqQuestionDetailsFragment,
                            data
                        )
                    }
                })
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.faq_products_card_question_list_heading_items, parent, false)
            return SectionViewHolder(view)
        }

        inner class SectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val headingText: TextView = view.findViewById(ViewIds.tvHeading)
            val questionsList: RecyclerView = view.findViewById(ViewIds.rvQuestionsList)
        }


    }

    /**
     * Lists the question texts of one section and reports taps with their position in that
     * section.
     */
    class QuestionAdapter(
        context: Context,
        private val questionAnswers: List<QuestionAnswer>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var listener: OnQuestionClickListener? = null

        fun setListener(onQuestionClickListener: OnQuestionClickListener) {
            this.listener = onQuestionClickListener
        }

        interface OnQuestionClickListener {
            fun onQuestionClick(position: Int, view: View)
        }

        override fun getItemCount(): Int {
            return questionAnswers.size
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
        ) {
            (holder as? QuestionViewHolder)?.let {
                val item = questionAnswers[position]
                it.questionText.text = item.question
                // Each tap reports the position captured when the row was bound, and it does
                // nothing while no listener is set.
                it.layout.setOnClickListener {
                    listener?.onQuestionClick(position, it)
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.faq_products_card_question_list_items, parent, false)
            return QuestionViewHolder(view)
        }

        inner class QuestionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val questionText: TextView = view.findViewById(ViewIds.tvProductQuestion)
            val layout: RelativeLayout = view.findViewById(ViewIds.rlMain)

        }


    }

}
