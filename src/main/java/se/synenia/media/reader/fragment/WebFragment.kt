/*
 * newInstance stores the label, the URL and the header list in the arguments. onCreateView builds
 * the web view, shows a progress bar while a page loads and reports scrolling to the listener
 * while the fragment is resumed. It then restores the saved web state, or loads the URL with
 * headers built from UserManager and the stored list. hasBackStack and goBack let the host step
 * back through the web history. Once the view is destroyed, binding is null and both calls do
 * nothing.
 */
package se.synenia.media.reader.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import se.synenia.media.reader.base.R
import se.synenia.media.reader.databinding.FragmentWebBinding
import se.synenia.media.reader.screens.startpage.adapter.StartPageAdapter
import se.synenia.media.reader.usermanager.UserManager
import se.synenia.media.reader.utils.CustomTabUtil
import se.synenia.media.reader.utils.Preferences

/**
 * A custom tab of the start page: the configured url in a web view, with the requested extra
 * headers.
 */
class WebFragment : TopBarLabelFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. Every use outside onCreateView goes
     * through a null-safe call.
     */
    private var binding: FragmentWebBinding? = null

    private var onContentScrolledListener: StartPageAdapter.OnStarPageFragmentContentScrolled? = null

    fun setOnContentScrolledListener(listener: StartPageAdapter.OnStarPageFragmentContentScrolled) {
        onContentScrolledListener = listener
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentWebBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.topBar.setBackgroundColor(Preferences.getTopbarColor())
        binding.titleLabel.text = getFragmentLabel(R.string.tab_title_custom)
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        // The client captures the local binding, not the field, so it keeps pointing at this
        // view's progress bar.
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                binding.progressBar.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView, url: String?) {
                binding.progressBar.visibility = View.GONE
            }
        }
        binding.webView.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            if (isResumed) {
                onContentScrolledListener?.onScrolled(scrollY)
            }
        }
        // restoreState returns null when the bundle holds no web view state. Then, as on a first
        // creation, the page is loaded fresh, and a missing URL argument loads an empty string.
        if (savedInstanceState == null || binding.webView.restoreState(savedInstanceState) == null) {
            // A missing header argument becomes an empty list. CustomTabUtil builds the request
            // headers from it together with UserManager.
            val headers = arguments?.getStringArrayList(ARG_EXTRA_HTTP_HEADERS) ?: arrayListOf()
            binding.webView.loadUrl(arguments?.getString(ARG_URL) ?: "",
                CustomTabUtil.createHeaders(UserManager, headers))
        }
        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Storing the web history here lets onCreateView restore it instead of reloading the URL.
        binding?.webView?.saveState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Returns false once the view is gone.
     */
    fun hasBackStack(): Boolean = binding?.webView?.canGoBack() ?: false

    fun goBack() {
        binding?.webView?.goBack()
    }

    companion object {
        private const val ARG_URL = "arg_url"
        private const val ARG_EXTRA_HTTP_HEADERS = "arg_extra_http_headers"

        @JvmStatic
        fun newInstance(extraHttpHeaders: List<String>, url: String, name: String?): WebFragment {
            return WebFragment().apply {
                // The label goes first: setLabelParam replaces the arguments bundle.
                setLabelParam(name)
                arguments?.putString(ARG_URL, url)
                arguments?.putStringArrayList(ARG_EXTRA_HTTP_HEADERS, ArrayList(extraHttpHeaders))
            }
        }
    }
}
