/*
 * Four question categories, each carrying a lowercase string code in value.
 */
package com.melvonex.antling.aichat

enum class QuestionType(val value: String) {
    MEDICAL_RELATED_ISSUE("medical_related_issue"),
    WEALTH_RELATED_ISSUE("wealth_related_issue"),
    OTHER_ISSUE("other_issue"),
    COMMAND_ISSUE("command_issue")
}
