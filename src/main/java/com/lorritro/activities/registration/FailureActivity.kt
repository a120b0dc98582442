package com.lorritro.activities.registration

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.core.ViewIds
import com.lorritro.R
import com.lorritro.activities.BaseActivity

class FailureActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_failure)
        val messageTextView = findViewById<TextView>(ViewIds.messageText)

        // Retrieve the message from the intent
        val message = intent.extras?.getString("Message")

        // Set the message to the TextView
        messageTextView.text = message

        // Set an OnClickListener for the OK button
        val okButton = findViewById<Button>(ViewIds.okButton)
        okButton.setOnClickListener {
            navigateToLogin()
        }
    }
}
