// Stands in for the scoring of the Enneagram test page the app loads (test-pages.example): part A
// (groups A_A, A_B, A_C) and part B (B_X, B_Y, B_Z) each pick the group with the largest share of YES
// (ties: the earlier group); the pair of groups names the type.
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

    // The type of each pair of groups: A_A with B_X is 7, and so on.
    var GRID = {
        A_A: { B_X: 7, B_Y: 3, B_Z: 8 },
        A_B: { B_X: 9, B_Y: 5, B_Z: 4 },
        A_C: { B_X: 2, B_Y: 1, B_Z: 6 }
    };

    // The group of the given part ('A' or 'B') with the largest share of YES answers.
    function groupOf(part, answers) {
        var yes = {}, count = {}, best = null;
        QIDS.forEach(function (qid) {
            var group = qid.substring(0, 3);
            if (group.charAt(0) !== part) return;
            yes[group] = (yes[group] || 0) + answers[qid];
            count[group] = (count[group] || 0) + 1;
        });
        Object.keys(yes).forEach(function (group) {
            if (best === null || yes[group] / count[group] > yes[best] / count[best]) best = group;
        });
        return best;
    }

    // answers: { qid: 0 (NO) | 1 (YES) }. Returns the type 1..9, or null while a question is unanswered.
    function typeOf(answers) {
        for (var n = 0; n < QIDS.length; n++) {
            var v = answers[QIDS[n]];
            if (v !== 0 && v !== 1) return null;
        }
        return GRID[groupOf('A', answers)][groupOf('B', answers)];
    }

    exports.QIDS = QIDS;
    exports.typeOf = typeOf;
})(typeof module !== 'undefined' && module.exports ? module.exports : (window.EnneagramScoring = {}));
