// Writes src/main/assets/emd_map.json (the town code -> name table MainActivity loads, in the shape
// of vworld's LT_C_ADEMD_INFO features) from regions.json, the data the local vworld stand-in serves.
'use strict';

const fs = require('fs');
const path = require('path');
const { FEATURES } = require('./vworld');

const out = path.join(__dirname, '..', '..', 'src', 'main', 'assets', 'emd_map.json');
const map = {
    type: 'FeatureCollection',
    features: FEATURES.emd.map((f) => ({
        type: 'Feature',
        properties: { emd_cd: f.properties.emd_cd, emd_kor_nm: f.properties.emd_kor_nm }
    }))
};
fs.mkdirSync(path.dirname(out), { recursive: true });
fs.writeFileSync(out, JSON.stringify(map, null, 2) + '\n');
console.log('wrote ' + out + ' (' + map.features.length + ' towns)');
