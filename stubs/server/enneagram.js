// Stands in for the Enneagram scoring page the app loads in a WebView (https://test-pages.example/):
// questions as div[qid] > div[q_val=0|1] > span to click (jQuery), the type in p#q_result span.
// Answers given as parameters (qid=0|1, GET query or POST form) come back already marked and scored,
// for hosts whose WebView runs no JavaScript.
'use strict';

const path = require('path');
const fs = require('fs');
const scoring = require('./enneagram-scoring');

const JQUERY = fs.readFileSync(path.join(path.dirname(require.resolve('jquery')), 'jquery.min.js'));
const SCORING = fs.readFileSync(path.join(__dirname, 'enneagram-scoring.js'));

const PAGE_SCRIPT = `
$(function () {
    function show() {
        var answers = {};
        $("div[qid]").each(function () {
            var v = $(this).attr("answer");
            if (v !== undefined) answers[$(this).attr("qid")] = Number(v);
        });
        var type = EnneagramScoring.typeOf(answers);
        $("p#q_result span").text(type === null ? "" : String(type));
    }
    $("div[qid] div[q_val] span").on("click", function () {
        var choice = $(this).parent();
        var question = choice.closest("div[qid]");
        question.attr("answer", choice.attr("q_val"));
        question.find("div[q_val]").removeClass("on");
        choice.addClass("on");
        show();
    });
    show();
});
`;

// answers: { qid: 0|1 } from the request's parameters (other names and values are left out).
function readAnswers(params) {
    const answers = {};
    for (const qid of scoring.QIDS) {
        if (params[qid] === '0' || params[qid] === '1') answers[qid] = Number(params[qid]);
    }
    return answers;
}

function page(params) {
    const answers = readAnswers(params);
    const type = scoring.typeOf(answers);
    const questions = scoring.QIDS.map((qid, n) => {
        const answer = answers[qid];
        const attr = answer === undefined ? '' : ` answer="${answer}"`;
        const on = (v) => (answer === v ? ' class="on"' : '');
        return `<div qid="${qid}"${attr}><span>${n + 1}</span>` +
            `<div q_val="1"${on(1)}><span>예</span></div>` +
            `<div q_val="0"${on(0)}><span>아니오</span></div></div>`;
    }).join('\n');
    return `<!DOCTYPE html>
<html lang="ko">
<head>
<meta charset="utf-8">
<meta name="viewport" content="width=device-width, initial-scale=1">
<title>Enneagram</title>
<style>div[q_val] { display: inline-block; margin: 0 8px; } div.on span { font-weight: bold; }</style>
<script src="/enneagram/jquery.js"></script>
<script src="/enneagram/scoring.js"></script>
</head>
<body>
${questions}
<p id="q_result"><span>${type === null ? '' : type}</span></p>
<script>${PAGE_SCRIPT}</script>
</body>
</html>
`;
}

// Answers the paths under /enneagram/; returns false for any other path.
function handle(pathname, params, res) {
    if (pathname === '/enneagram/jquery.js') {
        res.writeHead(200, { 'Content-Type': 'application/javascript; charset=utf-8' });
        res.end(JQUERY);
    } else if (pathname === '/enneagram/scoring.js') {
        res.writeHead(200, { 'Content-Type': 'application/javascript; charset=utf-8' });
        res.end(SCORING);
    } else if (pathname === '/enneagram/' || pathname === '/enneagram') {
        res.writeHead(200, { 'Content-Type': 'text/html; charset=utf-8' });
        res.end(page(params));
    } else {
        return false;
    }
    return true;
}

module.exports = { handle: handle };
