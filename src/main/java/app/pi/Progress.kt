package app.pi

import kotlin.jvm.internal.Ref

// The progress of one run of PiCalculation; it lasts across pauses until Reset
class Progress {
    val n = Ref.IntRef().apply { element = 1 }
    val repeating = Ref.IntRef()
    val correct = Ref.ObjectRef<String>().apply { element = "" }
    val matchCount = Ref.IntRef()
    val builder = StringBuilder()
    val correctCount = Ref.IntRef()
}
