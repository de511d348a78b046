package `in`.weltator.studio.core.data

import com.google.firebase.firestore.FirebaseFirestore

private var emulatedDb: FirebaseFirestore? = null

/** Firestore handle. */
fun firestore(): FirebaseFirestore = FirebaseFirestore.getInstance()
