// Stands in for the scoring of the Enneagram test page the app loads (test-pages.example): nine types,
// each question keyed to one type, a YES adds one to its type, the highest total wins (ties: lower type).
// Runs in Node (enneagram.js) and in the page itself (served as /enneagram/scoring.js).
(function (exports) {
    'use strict';

    // The page's questions, in the order the app numbers them (EnneagramTestAdapter.getQid).
    var QIDS = [];
    var i;
    for (i = 1; i <= 8; i++) QIDS.push('A_A_' + i);
    for (i = 9; i <= 14; i++) QIDS.push('A_B_' + i);
    for (i = 15; i <= 21; i++) QIDS.push('A_C_' + i);
    for (i = 1; i <= 5; i++) QIDS.push('B_X_' + i);
    for (i = 6; i <= 11; i++) QIDS.push('B_Y_' + i);
    for (i = 12; i <= 16; i++) QIDS.push('B_Z_' + i);

    // Question n (0-based) counts for type n % 9 + 1.
    function typeOfQuestion(n) {
        return n % 9 + 1;
    }

    // answers: { qid: 0 (NO) | 1 (YES) }. Returns the type 1..9, or null while a question is unanswered.
    function typeOf(answers) {
        var totals = [0, 0, 0, 0, 0, 0, 0, 0, 0, 0];
        for (var n = 0; n < QIDS.length; n++) {
            var v = answers[QIDS[n]];
            if (v !== 0 && v !== 1) return null;
            totals[typeOfQuestion(n)] += v;
        }
        var best = 1;
        for (var t = 2; t <= 9; t++) {
            if (totals[t] > totals[best]) best = t;
        }
        return best;
    }

    exports.QIDS = QIDS;
    exports.typeOf = typeOf;
})(typeof module !== 'undefined' && module.exports ? module.exports : (window.EnneagramScoring = {}));
