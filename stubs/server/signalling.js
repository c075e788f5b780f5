// Stands in for the voice-call signalling socket.io server (http://203.0.113.10:3030/): the parties of
// one call share the room named by its vChatId; "standby" (callee's standby screen) and "join" (call
// screen) enter it, offer/answer/candidate go to the other members, "bye" (or a call screen's
// disconnect) ends the call for them.
'use strict';

const http = require('http');
const { Server } = require('socket.io');

function start(port, host) {
    const httpServer = http.createServer();
    const io = new Server(httpServer);

    // Members of a room that entered it with "join" (call screens), as opposed to standby screens.
    function callMembers(vChatId) {
        const ids = io.sockets.adapter.rooms.get(vChatId) || new Set();
        return [...ids].map((id) => io.sockets.sockets.get(id)).filter((s) => s && s.data.calls && s.data.calls.has(vChatId));
    }

    io.on('connection', (socket) => {
        socket.data.calls = new Set();

        // standby(vChatId): the callee's standby screen waits in the call's room for a "bye".
        socket.on('standby', (vChatId) => {
            socket.join(String(vChatId));
            socket.emit('log', 'standby ' + vChatId + ': ' + callMembers(String(vChatId)).length + ' on the call');
        });

        // join(vChatId): a call screen enters the call. It gets "joined" with the number of call
        // screens already there; those get "ready" (so the one that was there first makes the offer).
        socket.on('join', (vChatId) => {
            vChatId = String(vChatId);
            const others = callMembers(vChatId).filter((s) => s.id !== socket.id);
            socket.join(vChatId);
            socket.data.calls.add(vChatId);
            socket.emit('joined', vChatId, others.length);
            socket.emit('log', 'joined ' + vChatId + ' with ' + others.length + ' other(s)');
            for (const other of others) other.emit('ready', vChatId);
        });

        // offer, answer, candidate: relayed unchanged to the other members of the sender's calls.
        for (const event of ['offer', 'answer', 'candidate']) {
            socket.on(event, (...args) => {
                const rooms = [...socket.data.calls];
                if (rooms.length === 0) {
                    socket.emit('log', event + ' dropped: not on a call');
                    return;
                }
                socket.to(rooms).emit(event, ...args);
            });
        }

        // bye(vChatId): the others in that room (call and standby screens) get "bye"; the sender leaves it.
        socket.on('bye', (vChatId) => {
            const rooms = vChatId === undefined || vChatId === null ? [...socket.data.calls] : [String(vChatId)];
            for (const room of rooms) {
                socket.to(room).emit('bye', room);
                socket.leave(room);
                socket.data.calls.delete(room);
            }
        });

        // A call screen that goes away ends its calls as "bye" does: a "bye" it sent just before
        // closing can be lost with the disconnect.
        socket.on('disconnect', () => {
            for (const room of socket.data.calls) socket.to(room).emit('bye', room);
            socket.data.calls.clear();
        });
    });

    httpServer.listen(port, host);
    return { io: io, httpServer: httpServer };
}

module.exports = { start: start };
