// Stands in for the app's API server (http://203.0.113.10:9128: /accessToken, /token, /post, /note,
// /voice) and the latest-version file (app-info.example/mtalk_version_code); also serves vworld.js,
// enneagram.js on the same port and starts signalling.js. Listens on 127.0.0.1 only.
'use strict';

const http = require('http');
const vworld = require('./vworld');
const enneagram = require('./enneagram');
const signalling = require('./signalling');

const HOST = '127.0.0.1';
const API_PORT = Number(process.env.API_PORT || 9128);
const SIGNAL_PORT = Number(process.env.SIGNAL_PORT || 3030);
// The version code the latest-version file names; above the app's versionCode it leads to UpdateActivity.
const LATEST_VERSION_CODE = String(Number(process.env.LATEST_VERSION_CODE || 55));
const VWORLD_KEY = process.env.VWORLD_KEY || 'local-vworld-key';

// Push messages sent, per target token, in the order sent.
const messagesByToken = new Map();
let messageCount = 0;

// The data key each push endpoint carries besides title, body and imageUrl
// (the key MyFirebaseMessagingService branches on).
const PUSH_KEYS = { '/token': 'roomId', '/post': 'pid', '/note': 'sendUid', '/voice': 'vchatId' };

function base64url(text) {
    return Buffer.from(text, 'utf8').toString('base64').replace(/\+/g, '-').replace(/\//g, '_').replace(/=+$/, '');
}

function send(res, status, contentType, body) {
    res.writeHead(status, { 'Content-Type': contentType });
    res.end(body);
}

function sendJson(res, status, value) {
    send(res, status, 'application/json; charset=utf-8', JSON.stringify(value));
}

// POST /accessToken: body = a Kakao stand-in access token "KA.<kakao user id>.<hex>"; answers a
// Firebase custom token (unsigned JWT, payload {"uid":"kakao:<id>"}) as plain text, 401 otherwise.
function accessToken(body, res) {
    const m = /^KA\.([^.\s]+)\.([0-9a-fA-F]+)$/.exec(body.trim());
    if (!m) {
        send(res, 401, 'text/plain; charset=utf-8', 'not a Kakao access token');
        return;
    }
    const token = base64url(JSON.stringify({ alg: 'none', typ: 'JWT' })) + '.' + base64url(JSON.stringify({ uid: 'kakao:' + m[1] })) + '.';
    send(res, 200, 'text/plain; charset=utf-8', token);
}

// POST /token, /post, /note, /voice: JSON {token, title, body, imageUrl, <key>} -> the FCM data
// message for that token, kept for GET /messages.
function push(pathname, body, res) {
    let json;
    try {
        json = JSON.parse(body);
    } catch (e) {
        sendJson(res, 400, { error: 'body is not JSON' });
        return;
    }
    const key = PUSH_KEYS[pathname];
    const token = json && typeof json.token === 'string' ? json.token : '';
    if (token === '' || token === 'null') {
        sendJson(res, 400, { error: 'no registration token' });
        return;
    }
    if (typeof json[key] !== 'string' || json[key] === '') {
        sendJson(res, 400, { error: 'missing ' + key });
        return;
    }
    const data = {};
    for (const name of ['title', 'body', 'imageUrl', key]) {
        if (json[name] !== undefined && json[name] !== null) data[name] = String(json[name]);
    }
    messageCount++;
    const message = { messageId: 'local:' + messageCount, token: token, sentTime: Date.now(), data: data };
    if (!messagesByToken.has(token)) messagesByToken.set(token, []);
    messagesByToken.get(token).push(message);
    sendJson(res, 200, message);
}

function params(url, body, contentType) {
    const result = {};
    for (const [k, v] of url.searchParams) result[k] = v;
    if (body && /application\/x-www-form-urlencoded/i.test(contentType || '')) {
        for (const [k, v] of new URLSearchParams(body)) result[k] = v;
    }
    return result;
}

function handle(req, res, body) {
    const url = new URL(req.url, 'http://' + HOST);
    const pathname = url.pathname;
    const contentType = req.headers['content-type'];

    if (pathname === '/accessToken') {
        if (req.method !== 'POST') return send(res, 405, 'text/plain', 'POST only');
        return accessToken(body, res);
    }
    if (PUSH_KEYS[pathname]) {
        if (req.method !== 'POST') return send(res, 405, 'text/plain', 'POST only');
        return push(pathname, body, res);
    }
    if (pathname === '/messages' && req.method === 'GET') {
        const token = url.searchParams.get('token');
        if (!token) return sendJson(res, 400, { error: 'token is required' });
        return sendJson(res, 200, messagesByToken.get(token) || []);
    }
    if (pathname === '/mtalk_version_code' && req.method === 'GET') {
        return send(res, 200, 'text/plain; charset=utf-8', LATEST_VERSION_CODE);
    }
    if (pathname === '/req/data') {
        return sendJson(res, 200, vworld.getFeature(params(url, body, contentType), VWORLD_KEY));
    }
    if (pathname.startsWith('/enneagram') && (req.method === 'GET' || req.method === 'POST')) {
        if (enneagram.handle(pathname, params(url, body, contentType), res)) return;
    }
    send(res, 404, 'text/plain', 'not found');
}

const apiServer = http.createServer((req, res) => {
    const chunks = [];
    req.on('data', (c) => chunks.push(c));
    req.on('end', () => {
        try {
            handle(req, res, Buffer.concat(chunks).toString('utf8'));
        } catch (e) {
            send(res, 500, 'text/plain', String(e));
        }
    });
});

apiServer.listen(API_PORT, HOST, () => {
    console.log('API server on http://' + HOST + ':' + API_PORT + ' (latest version code ' + LATEST_VERSION_CODE + ')');
});
signalling.start(SIGNAL_PORT, HOST).httpServer.on('listening', () => {
    console.log('signalling socket.io server on http://' + HOST + ':' + SIGNAL_PORT);
});
